package app.mediasession.callback

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat

/**
 * Sends the session's custom actions through a media controller. MediaSessionCallback.onCustomAction
 * receives them under the same action names and bundle keys.
 */
class CustomActionHandler {
    companion object {
        /** The emergency alert's callback on the media controller, while one is registered. */
        @JvmField
        var callback: mediasession.MediaControllerCallback? = null

        /** Turns captions on or off ("ccCustomAction", key "ccState"). */
        @JvmStatic
        fun setCaptionsEnabled(controller: MediaControllerCompat, enabled: Boolean) {
            send(controller, "ccCustomAction", "ccState", enabled)
        }

        /** Same action as [setCaptionsEnabled], after the caption state was chosen in the track list. */
        @JvmStatic
        fun applyCaptionState(controller: MediaControllerCompat, enabled: Boolean) {
            setCaptionsEnabled(controller, enabled)
        }

        /** Sends the custom action with its one boolean under the key the callback reads. */
        private fun send(controller: MediaControllerCompat, action: String, key: String, value: Boolean) {
            val args = Bundle()
            args.putBoolean(key, value)
            controller.transportControls.sendCustomAction(action, args)
        }

        /**
         * Mutes the player while something else is active over it (an emergency alert plays its
         * own sound), and unmutes it again ("muteCustomAction", key "muteState").
         */
        @JvmStatic
        fun setActive(controller: MediaControllerCompat?, active: Boolean) {
            if (controller == null) return
            send(controller, "muteCustomAction", "muteState", active)
        }

        /**
         * Called when the audio focus handler lets go of the controller: the player's audio
         * suspension is set as given, false leaving it unsuspended
         * ("toggleAudioTrackCustomAction", key "audioTrackState").
         */
        @JvmStatic
        fun detachController(controller: MediaControllerCompat, suspended: Boolean) {
            send(controller, "toggleAudioTrackCustomAction", "audioTrackState", suspended)
        }

        /**
         * While actions are disabled the session does not resume playback by itself
         * ("autoResumeCustomAction", key "autoResumeState").
         */
        @JvmStatic
        fun setActionsEnabled(controller: MediaControllerCompat, enabled: Boolean) {
            send(controller, "autoResumeCustomAction", "autoResumeState", enabled)
        }
    }
}
