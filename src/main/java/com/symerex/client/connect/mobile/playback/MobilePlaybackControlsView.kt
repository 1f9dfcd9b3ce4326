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
 * Its children are found by id once the layout has been inflated; any that a layout leaves out is
 * skipped. While seeking is disabled, the seek bar takes no touches and the skip buttons keep their
 * visibility.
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

    override fun onFinishInflate() {
        super.onFinishInflate()
        playPauseButton = findViewById(R.id.play_pause_button)
        fastForwardButton = findViewById(R.id.fast_forward_button)
        rewindButton = findViewById(R.id.rewind_button)
        seekBar = findViewById(R.id.playback_seek_bar)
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
