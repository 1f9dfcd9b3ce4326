package app.playback

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import app.media2.PlaybackController
import app.tv.mainnav.BaseProfileFragment

import com.symerex.client.connect.core.media.UserExperienceModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * The TV player screen: the play/pause control, the seek indicator and the seek bar over the
 * video that the current media session plays. Seeks and play/pause go to the session through its
 * transport controls; the bar follows the session's playback state.
 *
 * Focus on the seek bar dims the play control and lets the viewer seek (FocusChangeListener);
 * moves made by the viewer are sent after a short pause, held meanwhile in pendingDisposable, so a
 * run of D-pad presses makes one seek.
 */
class SplashStartupCallback : BaseProfileFragment() {

    lateinit var seekBar: PlaybackSeekBar
    lateinit var playControl: ImageButton
    lateinit var seekIndicator: TextView

    /** A viewer's seek waiting to be sent to the session, or null for none. */
    var pendingDisposable: Disposable? = null

    /** When the viewer last moved the seek bar (elapsed real time), or 0 before any move. */
    var lastUserSeekTime: Long = 0

    private val focusListener = FocusChangeListener(this)

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // While a viewer's seek waits, the bar keeps the viewer's position.
            if (pendingDisposable == null) {
                refreshSeekState()
            }
            updatePlayControl()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            refreshSeekState()
        }
    }

    private var registeredController: MediaControllerCompat? = null

    private val mediaController: MediaControllerCompat?
        get() = PlaybackController.getInstance().mediaController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val controls = LinearLayout(context)
        controls.orientation = LinearLayout.HORIZONTAL
        controls.gravity = Gravity.CENTER_VERTICAL

        playControl = ImageButton(context)
        playControl.setImageResource(android.R.drawable.ic_media_pause)
        playControl.isFocusable = true
        playControl.setOnClickListener { togglePlayPause() }
        playControl.onFocusChangeListener = focusListener
        controls.addView(playControl)

        seekIndicator = TextView(context)
        seekIndicator.alpha = 0.4f
        controls.addView(seekIndicator)

        seekBar = PlaybackSeekBar(context)
        seekBar.isFocusable = true
        seekBar.onFocusChangeListener = focusListener
        controls.addView(seekBar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        root.addView(
            controls,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )
        viewInflated = true
        return root
    }

    override fun onResume() {
        super.onResume()
        registeredController = mediaController?.also { it.registerCallback(controllerCallback) }
        refreshSeekState()
        updatePlayControl()
    }

    override fun onPause() {
        registeredController?.unregisterCallback(controllerCallback)
        registeredController = null
        // A seek still waiting when the screen leaves is sent now, not lost.
        if (pendingDisposable != null) {
            pendingDisposable?.dispose()
            pendingDisposable = null
            sendSeek(seekBar.progress)
        }
        super.onPause()
    }

    /** Whether the session playing now accepts seeks. */
    fun canSeek(): Boolean {
        val state = mediaController?.playbackState ?: return false
        return state.actions and PlaybackStateCompat.ACTION_SEEK_TO != 0L
    }

    /**
     * Whether a seek by the given number of seconds can move at all: forward needs room before
     * endRange, back needs room after startRange.
     */
    fun canSeekTowards(seconds: Int): Boolean = when {
        seconds > 0 -> seekBar.progress < seekBar.endRange
        seconds < 0 -> seekBar.progress > seekBar.startRange
        else -> false
    }

    /**
     * Reads the session's position and duration into the seek bar. In live mode the viewer may
     * seek only up to the current position (the live edge); otherwise over the whole duration.
     */
    fun refreshSeekState() {
        if (!::seekBar.isInitialized) {
            return
        }
        val controller = mediaController ?: return
        val position = controller.playbackState?.position ?: 0L
        val duration = controller.metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
        val live = PlaybackController.getInstance().userExperienceModel.mode == UserExperienceModel.Mode.LIVE_MODE
        val end = if (live || duration <= 0L) position else duration
        seekBar.max = maxOf(duration, position).toInt()
        seekBar.setRange(0, end.toInt())
        seekBar.progress = position.toInt()
        showPosition(position.toInt())
    }

    /** Seeks to the position in milliseconds at once. */
    fun seekTo(position: Int) {
        pendingDisposable?.dispose()
        pendingDisposable = null
        seekBar.progress = position
        showPosition(position)
        sendSeek(position)
    }

    /** Notes that the viewer moved the seek bar. */
    fun onUserSeek() {
        lastUserSeekTime = android.os.SystemClock.elapsedRealtime()
    }

    /**
     * Shows the viewer's new position at once and sends the seek when the viewer has stopped
     * moving the bar for half a second.
     */
    fun seekToProgress(progress: Int) {
        showPosition(progress)
        pendingDisposable?.dispose()
        pendingDisposable = Completable.timer(SEEK_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                pendingDisposable = null
                sendSeek(progress)
            }
    }

    /** Switches the player to on-demand display: the whole programme becomes seekable. */
    fun requestVodDisplayMode() {
        PlaybackController.getInstance().userExperienceModel.mode = UserExperienceModel.Mode.NON_LIVE_MODE
        refreshSeekState()
        if (::seekBar.isInitialized) {
            seekBar.requestFocus()
        }
    }

    /** Leaves the player screen and returns to the screen below it. */
    fun collapse() {
        if (pendingDisposable != null) {
            pendingDisposable?.dispose()
            pendingDisposable = null
            sendSeek(seekBar.progress)
        }
        navigator?.popFragment(false)
    }

    private fun sendSeek(position: Int) {
        mediaController?.transportControls?.seekTo(position.toLong())
    }

    private fun togglePlayPause() {
        val controller = mediaController ?: return
        if (controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
            controller.transportControls.pause()
        } else {
            controller.transportControls.play()
        }
    }

    private fun updatePlayControl() {
        if (!::playControl.isInitialized) {
            return
        }
        val playing = mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
        playControl.setImageResource(
            if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    private fun showPosition(position: Int) {
        seekIndicator.text = DateUtils.formatElapsedTime(position / 1000L)
    }

    override fun onDestroyView() {
        pendingDisposable?.dispose()
        pendingDisposable = null
        super.onDestroyView()
    }

    companion object {
        const val SEEK_DELAY_MS = 500L
    }
}
