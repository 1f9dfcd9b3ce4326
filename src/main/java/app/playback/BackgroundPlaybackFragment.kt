package app.playback

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.loginalert.ErrorListener
import app.dispatch.MultiCallback
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import garvetix.timing.PauseTimer

/**
 * The TV app's full-screen player, behind the UI screens: TvControllerFragment puts it in its
 * backgroundPlayback container and hands it the screen stack and itself. Playback is driven through
 * the activity's media session (its transport controls); this fragment shows what lies behind the
 * picture: the background, the buffering spinner, the error text and the next-episode button.
 */
class BackgroundPlaybackFragment : BaseFragment() {

    /** The UI screens pushed over the player. */
    @JvmField
    var screenStack: UiFragmentNavigator? = null

    /** The controller fragment that starts playback requests. */
    @JvmField
    var playbackManager: TvControllerFragment? = null

    /**
     * The playback manager of the app's current media session, whose connection records go into
     * the buffering logs; there is a session whenever this fragment shows playback.
     */
    val playerSession: app.mediasession.callback.PlaybackManager
        get() = app.media2.PlaybackController.getInstance().session!!.playbackManager

    /** True while a UI screen is shown over the playing picture. */
    var playingBehind: Boolean = false

    /** What plays now, or null. */
    var playbackItem: MediaSource? = null

    /** What failed to play and is played again on retry, or null. */
    @JvmField
    var pendingPlayback: MediaSource? = null

    /** The position (ms) reached when playback failed, where a retry resumes. */
    @JvmField
    var playbackPosition: Long = 0L

    /** The episode playing, the series it belongs to, and the episode after it (null: none). */
    var currentEpisode: ContentData? = null
    var parentContent: ContentData? = null
    var nextEpisode: ContentData? = null

    /** The error alert shown now, or null. */
    @JvmField
    var activeDialog: ErrorListener? = null

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /** Whether HDMI out or a wireless display is connected; registered while started. */
    lateinit var hdmiListener: HDMIListener

    lateinit var backgroundView: View
    lateinit var progressBar: ProgressBar
    lateinit var errorView: TextView
    lateinit var nextEpisodeButton: Button

    /** The code of the error shown in [errorView], 0 when none. */
    var shownErrorCode: Int = 0

    /** When the current stall's pause and seek began (0 while not started, so a stall keeps its first time). */
    val playbackInfo = PauseTimer()

    /** The media session's controller of the hosting activity, once it is connected. */
    val mediaController: MediaControllerCompat?
        get() = activity?.let { MediaControllerCompat.getMediaController(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hdmiListener = HDMIListener(context.applicationContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val fill = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        backgroundView = View(context).apply { setBackgroundColor(Color.BLACK) }
        root.addView(backgroundView, FrameLayout.LayoutParams(fill, fill))
        progressBar = ProgressBar(context).apply { visibility = View.GONE }
        root.addView(progressBar, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        errorView = TextView(context).apply {
            visibility = View.GONE
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        }
        root.addView(errorView, FrameLayout.LayoutParams(fill, wrap, Gravity.CENTER))
        nextEpisodeButton = Button(context).apply { visibility = View.GONE }
        root.addView(nextEpisodeButton, FrameLayout.LayoutParams(wrap, wrap, Gravity.BOTTOM or Gravity.END))
        return root
    }

    override fun onStart() {
        super.onStart()
        val listener = hdmiListener
        listener.stateHandler = HDMIListener.StateHandler(listener, listener.context)
        // The cable back in restarts a playback that its unplugging stopped (the HDMI proxy reads no kind).
        listener.stateListener = MultiCallback(this, 0)
        val filter = IntentFilter()
        filter.addAction("HDMI_CABLE_CONNECTED")
        filter.addAction("HDMI_CABLE_DISCONNECTED")
        filter.addAction("android.intent.action.HDMI_PLUG")
        filter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)
        listener.context.registerReceiver(listener, filter)
    }

    override fun onStop() {
        hdmiListener.context.unregisterReceiver(hdmiListener)
        super.onStop()
    }

    /** Stops what plays; the last picture stays until something else plays. */
    fun stopPlayback() {
        Logger2.getInstance().debug("BackgroundPlaybackFragment", "stopPlayback")
        mediaController?.transportControls?.stop()
    }

    /** Stops playback and shows the background in place of the picture. */
    fun stopAndRefresh() {
        stopPlayback()
        playbackItem = null
        showEmptyState()
    }

    /** Resumes the paused or stopped playback, when [allowed]. */
    fun resumePlayback(allowed: Boolean) {
        if (allowed) {
            mediaController?.transportControls?.play()
        }
    }

    /**
     * Starts the current item again, after it stopped on an error that is gone now: with [restart],
     * the session's last request plays anew (a stopped session takes no play), else it resumes.
     */
    fun startPlayback2(restart: Boolean) {
        val controls = mediaController?.transportControls ?: return
        val uri = app.media2.PlaybackController.getInstance().session?.requestParams?.uri
        if (restart && uri != null) {
            controls.playFromUri(uri, null)
        } else {
            controls.play()
        }
    }

    /** Shows the background with nothing playing in front of it. */
    fun showEmptyState() {
        progressBar.visibility = View.GONE
        backgroundView.visibility = View.VISIBLE
    }

    /** Shows an error over the player, for example 827 "Network disconnected". */
    fun showError(code: Int, message: String) {
        Logger2.getInstance().warn("BackgroundPlaybackFragment", "showError {}: {}", code, message)
        shownErrorCode = code
        progressBar.visibility = View.GONE
        errorView.text = "$message ($code)"
        errorView.visibility = View.VISIBLE
    }

    fun dismissError() {
        shownErrorCode = 0
        errorView.visibility = View.GONE
    }

    /** A new playback was asked for: the error and the background give way to the buffering spinner. */
    fun onPlaybackRequested() {
        dismissError()
        backgroundView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    /** Takes away the error of a lost network (826 buffering too long, 827 disconnected). */
    fun onNetworkRestored() {
        if (shownErrorCode == 826 || shownErrorCode == 827) {
            dismissError()
        }
    }

    /** Hides the next-episode button, once the next episode was asked for. */
    fun hideButton() {
        nextEpisodeButton.visibility = View.GONE
    }

    /** Links the alerts' dismissal back to this fragment. */
    inner class DialogHelper {
        @JvmField
        val outer: BackgroundPlaybackFragment = this@BackgroundPlaybackFragment
    }

    /** Shows a playback error with a retry button; errorCount counts the failures in a row. */
    inner class MediaErrorHandler {
        @JvmField
        val fragment: BackgroundPlaybackFragment = this@BackgroundPlaybackFragment

        @JvmField
        var errorCount: Int = 0

        fun handleMediaError(position: Long, title: CharSequence, tag: String, callback: RetryDialogCallback) {
            errorCount++
            Logger2.getInstance().error(tag, "playback error {} at {}: {}", errorCount, position, title)
            playbackPosition = position
            activeDialog?.dismiss()
            val builder = ErrorListener.Builder(title.toString())
            builder.setRetryListener(callback)
            val alert = ErrorListener(builder)
            activeDialog = alert
            alert.show(activity)
        }
    }
}
