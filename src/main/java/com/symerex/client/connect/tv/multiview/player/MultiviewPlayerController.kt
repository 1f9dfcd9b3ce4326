package com.symerex.client.connect.tv.multiview.player

import android.app.Activity
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.widget.FrameLayout
import app.mediasession.callback.MediaSession
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.tv.multiview.viewmodel.MultiViewViewModel
import navigation.ModulePathResolver
import java.lang.ref.WeakReference

/**
 * One player of the multiview screen: a MULTIVIEW media session put into the tile's player view,
 * playing the live stream of [epgSource] with [playerConfig]. The activity is held weakly; the
 * session's controller and the callback registered on it are kept so [reset] can let them go.
 * When the viewer's in-home state changes, the player is cleared and reset, then started again
 * with the same activity, config and channel (MultiCallback kind 17).
 */
class MultiviewPlayerController(@JvmField var viewModel: MultiViewViewModel? = null) {

    @JvmField
    var activityWeakReference: WeakReference<Activity?> = WeakReference(null)

    @JvmField
    var playerConfig: PlaybackConfiguration? = null

    /** The channel this player plays live. */
    @JvmField
    var epgSource: Channel? = null

    /** The tile's view the player's video goes into; set by [attachPlayerView]. */
    @JvmField
    var playerView: FrameLayout? = null

    @JvmField
    var mediaSession: MediaSession? = null

    @JvmField
    var mediaController: MediaControllerCompat? = null

    /** Registered on [mediaController] while it plays; unregistered on reset (ActionRunnable2 kind 16). */
    @JvmField
    var controllerCallback: MediaControllerCompat.Callback? = null

    fun attachPlayerView(view: FrameLayout) {
        playerView = view
    }

    fun startPlayback(activity: Activity, playerConfig: PlaybackConfiguration, epgSource: Channel) {
        activityWeakReference = WeakReference(activity)
        this.playerConfig = playerConfig
        this.epgSource = epgSource
        val view = playerView
        if (view == null) {
            log("startPlayback: no player view attached")
            return
        }
        val session = MediaSession(activity, view, TAG, MediaSessionType.MULTIVIEW, null)
        mediaSession = session
        val controller = MediaControllerCompat(activity, session.getMediaSessionToken())
        mediaController = controller
        controllerCallback?.let { controller.registerCallback(it) }
        val url = Uri.parse(
            ModulePathResolver.buildMediaUri(MediaConstants.MEDIA_TYPE.LIVE, epgSource.id, -1L, false)
        )
        log("startPlayback: " + epgSource.id)
        session.startPlaybackForUri(url, playerConfig)
    }

    /** Stops the player and lets its session and controller go; the config and channel stay. */
    fun reset() {
        val controller = mediaController
        if (controller != null) {
            controllerCallback?.let { controller.unregisterCallback(it) }
            controller.transportControls.stop()
        }
        mediaController = null
        mediaSession = null
    }

    companion object {
        const val TAG = "MultiviewPlayerController"

        @JvmStatic
        fun log(message: String) {
            Logger2.getInstance().debug(TAG, message)
        }
    }
}
