package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import app.mobile.callbacks.PlaybackControlsView
import com.symerex.client.connect.mobile.R

/**
 * The phone player's controls over the video: play/pause, skip back and forward, and the seek bar.
 * Its children are found by id once its layout (mobile_playback_controls) has been inflated; any
 * that a layout leaves out is skipped. A move of the seek bar that the user lets go of is told to
 * [seekListener] as the position (ms) moved to. While seeking is disabled, the seek bar takes no
 * touches and the skip buttons keep their visibility.
 */
open class MobilePlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PlaybackControlsView {

    private var seekDisabled = false
    private var playPauseButton: View? = null
    private var fastForwardButton: View? = null
    private var rewindButton: View? = null
    private var seekBar: SeekBar? = null

    /** Told of the position (ms) that the user moved the seek bar to. */
    @JvmField
    var seekListener: ((Long) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        playPauseButton = findViewById(R.id.player_control_play_pause)
        fastForwardButton = findViewById(R.id.fast_forward_button)
        rewindButton = findViewById(R.id.rewind_button)
        seekBar = findViewById(R.id.playback_seek_bar)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                seekListener?.invoke(bar.progress.toLong())
            }
        })
    }

    fun isSeekDisabled(): Boolean = seekDisabled

    override fun setFastForwardBtnVisibility(visible: Boolean) {
        fastForwardButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setRewindBtnVisibility(visible: Boolean) {
        rewindButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows [position] of [duration] (milliseconds) on the seek bar; the play/pause button shows
     * only when [playPauseAvailable].
     */
    fun updateProgress(playPauseAvailable: Boolean, position: Long, duration: Long) {
        playPauseButton?.visibility = if (playPauseAvailable) View.VISIBLE else View.GONE
        seekBar?.let {
            it.max = duration.toInt()
            it.progress = position.toInt()
        }
    }

    companion object {
        /** Turns seeking off on [view] when [seekDisabled], on again otherwise. */
        @JvmStatic
        fun updateState(view: MobilePlaybackControlsView, seekDisabled: Boolean) {
            view.seekDisabled = seekDisabled
            view.seekBar?.isEnabled = !seekDisabled
        }
    }
}
