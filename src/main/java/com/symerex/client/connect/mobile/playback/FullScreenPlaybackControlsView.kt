package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.audio.AudioTrackManager
import app.mediasession.callback.MediaSession
import app.mobile.callbacks.MobilePlaybackController
import app.ui.recording.RecordingClickHandler
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.mobile.R

/**
 * The phone player's full-screen overlay: the [MobilePlaybackControlsView] (inflated from its
 * layout) inside a holder laid out by orientation, and the exit, restart, play/pause, source, info
 * and track buttons, whose clicks RecordingClickHandler (kind 1) routes back here and to
 * [playbackControlsListener], the hosting player fragment. A move of the controls' seek bar seeks
 * the session there ([onSeekTo]).
 */
class FullScreenPlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The player fragment told of every use of the controls. */
    @JvmField
    var playbackControlsListener: Fragment? = null

    /** Drives the play/pause and skip controls of [controlsView]; set by [bind]. */
    @JvmField
    var mediaPlaybackController: MobilePlaybackController? = null

    lateinit var audioModel: AudioTrackManager

    /** Audio tracks are listed by language, or by their raw tag when the language is unknown. */
    val audioTrackPresenter = object : AudioTrackPresenter {
        override fun getDisplayName(track: audio.AudioSettings): String =
            track.language ?: track.rawLanguage ?: ""
    }

    private val controlsHolder = RelativeLayout(context)
    val controlsView = LayoutInflater.from(context).inflate(R.layout.mobile_playback_controls, controlsHolder, false) as MobilePlaybackControlsView

    init {
        controlsHolder.addView(controlsView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        controlsView.findViewById<View>(R.id.player_control_play_pause).setOnClickListener(RecordingClickHandler(this, 1))
        controlsView.seekListener = { position -> onSeekTo(position) }
        addView(controlsHolder, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = View.GONE
    }

    /** Joins the overlay to [session] of [activity] and to the fragment that hosts it. */
    fun bind(activity: FragmentActivity, session: MediaSession, listener: Fragment) {
        playbackControlsListener = listener
        val controller: MediaControllerCompat = session.mediaController
        audioModel = AudioTrackManager(controller, session)
        mediaPlaybackController = MobilePlaybackController(activity, controlsView, controller)
    }

    /** The view that holds the controls, placed by ControlsOverlayHelper.updateLayoutParams. */
    fun getPlaybackControlsHolder(): View = controlsHolder

    fun isShowing(): Boolean = visibility == View.VISIBLE && alpha > 0f

    fun show() {
        alpha = 1f
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    /** Pauses the session's player while it plays, else plays it. */
    fun onPlayPauseClicked() {
        val controller = mediaPlaybackController?.mediaController ?: return
        val player = (playbackControlsListener as? MobilePlaybackFragment)?.player
        if (player != null && player.playback != null && !player.isPaused) {
            controller.transportControls.pause()
        } else {
            controller.transportControls.play()
        }
    }

    /** Leaves full screen: the player fragment ends playback. */
    fun onExitClicked() {
        (playbackControlsListener as? MobilePlaybackFragment)?.exitPlayback()
    }

    /** Seeks the session to [position] (ms), where the user moved the seek bar. */
    fun onSeekTo(position: Long) {
        (playbackControlsListener as? MobilePlaybackFragment)?.onControlsUsed()
        mediaPlaybackController?.mediaController?.transportControls?.seekTo(position)
    }

    /** Plays the current media from its start. */
    fun onRestartClicked() {
        mediaPlaybackController?.mediaController?.transportControls?.seekTo(0L)
    }
}
