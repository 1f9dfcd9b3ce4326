/*
 * Runs one of five actions chosen by kind on arg1 and arg2; unlike the other runnables, kind is
 * the first constructor parameter. Kind 0 resumes playback directly when a resume position is
 * known, otherwise it seeks to a computed position, and in both cases it then hides the navigator
 * UI. Kind 1 tunes mobile playback or falls back to starting it, kind 2 reports a recording
 * dismissal, and kind 3 applies a parental switch. Any other kind posts an error to the media
 * session.
 */
package app.playback

import android.os.Handler
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Switch
import app.callbacks.ActionCallback
import app.media2.PlaybackController
import app.mediasession.callback.MediaSession
import app.mediasession.utils.MediaSessionUtils
import app.playback3.ContentPlaybackState
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

class SecondaryActionRunnable(val kind: Int, val arg1: Any?,
                              val arg2: Any?): ActionCallback {
    override fun run() {
        when (kind) {
            0 -> {
                val playbackHelper = arg1 as PlaybackHelper
                val contentState = arg2 as ContentPlaybackState
                // -1 means there is no resume position. Any other value makes the session play as
                // it is, with no seek.
                if (contentState.resumePosition != -1L) {
                    val mediaSession: MediaSession? = PlaybackController.getInstance().session
                    mediaSession!!.mediaController!!.transportControls.play()
                } else {
                    val handler : Handler = MediaSessionUtils.handler
                    val session : MediaSession? = PlaybackController.getInstance().session
                    val mediaController: MediaControllerCompat? = session?.mediaController
                    val currentSession: MediaSource? = session?.currentSession
                    val transportControls : MediaControllerCompat.TransportControls? =
                        mediaController?.transportControls

                    if (transportControls != null) {
                        // The seek target comes from the position calculator for the current
                        // source and controller. It may be null, and then no seek is made.
                        val position: Long? = MediaSessionUtils
                            .positionCalculator
                            .seekPosition(currentSession, mediaController)

                        if (currentSession != null) {
                            val playbackState : PlaybackStateCompat? = mediaController?.playbackState

                            // Seek only when the session supports ACTION_SEEK_TO
                            val actions: Long? = playbackState?.actions
                            // 256 is PlaybackStateCompat.ACTION_SEEK_TO. For example, actions 768
                            // & 256 gives 256 and the seek runs, while actions 512 & 256 gives 0
                            // and null actions give null, and both of those skip the seek.
                            if (((actions?.and(256L)) == 256L) && position != null) {
                                transportControls.seekTo(position)
                            }

                        }
                    }
                }

                // Runs after either path, so the back stack is cleared whether or not a seek took
                // place.
                val callback = playbackHelper.callback
                if (callback != null) {
                    val navigator = callback.owner as UiFragmentNavigator
                    navigator.clearBackStackAndHide()
                }

            }
            1 -> {
                val fragment : MobilePlaybackFragment = arg1 as MobilePlaybackFragment
                val content : ContentData? = arg2 as ContentData?
                val channelTuned = fragment.tuneTo(content)
                // Only when tuneTo reports that no channel was tuned does the fragment start
                // playback with its stored URI and configuration.
                if (!channelTuned) {
                    fragment.startPlayback(fragment.playbackUri, fragment.playbackConfiguration)
                }
            }
            2 -> {
                ((
                        (
                                arg1 as RecordingActionHandler
                                )
                            .presenter
                                as RecordingController
                        ))
                // The callback may be null and is passed to notifyDismissed as it is.
                RecordingController
                    .notifyDismissed(arg2 as RecordingStatusCallback?)
            }
            3 -> {
                arg1 as ParentalControlOptionFragment
                // Only the switch is passed to the static applyParentalState.
                ParentalControlOptionFragment.applyParentalState(arg2 as Switch)
            }
            else -> {
                ((
                        arg1 as MediaSession
                        )
                        .stateHolder
                    ).postError(arg2 as Throwable?)
            }
        }
    }
}
