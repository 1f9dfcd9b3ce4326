package app.playback3

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import app.mediasession.callback.CustomActionHandler

/**
 * Audio focus listener of a MAIN player. Losing focus suspends the player's audio through the
 * activity's media controller, and regaining it lifts the suspension.
 */
class AudioFocusHandler(context: Context) : AudioManager.OnAudioFocusChangeListener {

    val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    /** The media controller of the hosting activity, when the context is one that has it. */
    val mediaController: MediaControllerCompat? =
        (context as? Activity)?.let { MediaControllerCompat.getMediaController(it) }

    init {
        usesMediaController = mediaController != null
    }

    override fun onAudioFocusChange(focusChange: Int) {
        val controller = mediaController ?: return
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                CustomActionHandler.detachController(controller, true)
            AudioManager.AUDIOFOCUS_GAIN -> CustomActionHandler.detachController(controller, false)
        }
    }

    companion object {
        /**
         * Set when another player instance already took audio focus; the next MAIN start then
         * pushes the playback state on TV too, and clears it.
         */
        @JvmField
        var forceStateUpdate: Boolean = false

        /** True when the last handler made has a media controller to suspend the audio through. */
        @JvmField
        var usesMediaController: Boolean = false
    }
}
