package com.symerex.client.connect.mobile.playback

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import app.media2.PlaybackController
import app.mediasession.callback.MediaSession
import app.mediasession.callback.PlayerFragment
import app.mobile.callbacks.ControlsVisibilityTask
import app.mobile.callbacks.FragmentTask
import app.mobile.callbacks.PlaybackErrorHandler
import app.mobile.callbacks.SystemUiVisibilityListener
import app.mobile.callbacks.TapTouchListener
import app.mobile.callbacks.TouchDispatcher
import app.playback3.BasePlayer
import app.search.ClickDispatcher
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.blackout.ProgramBlackoutCallback
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.R
import navigation.ModulePathResolver
import session.PlaybackInfo

/**
 * The phone app's player screen. It hosts the main media session's video (the session draws into
 * this fragment's surface frame and is driven through its transport controls), the player controls
 * shown over the picture, and the error area under them. The playback handler of the hosting
 * activity finds it by tag and moves its view between the inline container and full screen.
 */
class MobilePlaybackFragment : BaseFragment(), PlayerFragment, ProgramBlackoutCallback {

    /** How the player is shown now: not playing, inline in a screen, or full screen. */
    enum class PlaybackMode { IDLE, INLINE, FULLSCREEN }

    /** Where the controls are: fully shown, fully hidden, or animating between the two. */
    enum class ControlsVisibility {
        SHOWN, HIDDEN, ANIMATING;

        fun isShown(): Boolean = this == SHOWN
        fun isHidden(): Boolean = this == HIDDEN
    }

    /** A show or hide request for the controls; the enclosing fragment is the one it acts on. */
    abstract inner class ControlsAction {
        abstract fun execute()
    }

    /** The error area's retry: plays the current media again. */
    inner class PlaybackCallback {
        val outer: MobilePlaybackFragment
            get() = this@MobilePlaybackFragment
    }

    @JvmField
    var playbackMode: PlaybackMode = PlaybackMode.IDLE

    /** The activity's playback handler, which places this fragment inline or full screen. */
    @JvmField
    var playbackHandler: MobilePlaybackHandler? = null

    /** Told whenever [playbackMode] changes. */
    @JvmField
    var stateListener: MobilePlaybackHandler.StateListener? = null

    /** The main media session, created with the view; null before and after. */
    @JvmField
    var playbackSession: MediaSession? = null

    @JvmField
    val playerManager: PlaybackController = PlaybackController.getInstance()

    @JvmField
    val profileManager: ProfileManager = AppManager.profileManager

    /** The last playback request, played again by a retry. */
    @JvmField
    var playbackUri: Uri? = null

    @JvmField
    var playbackConfiguration: PlaybackConfiguration = PlaybackConfiguration()

    /** Set when the next playback starts from the beginning of the program. */
    @JvmField
    var playFromBeginning: Boolean = false

    /** The session's last reported position, duration and actions; null until the first report. */
    @JvmField
    var playbackInfo: PlaybackInfo? = null

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    lateinit var surfaceFrame: FrameLayout
    @JvmField
    var surfaceView: SurfaceView? = null
    lateinit var errorContainer: FrameLayout
    lateinit var controlsView: MobilePlaybackControlsView

    /** The full-screen controls overlay; null while inline. */
    @JvmField
    var controls: FullScreenPlaybackControlsView? = null

    /** Moves and animates the overlay and banner of this screen; null until the overlay is set up. */
    @JvmField
    var controlsOverlayHelper: ControlsOverlayHelper? = null

    @JvmField
    var controlsVisibility: ControlsVisibility = ControlsVisibility.HIDDEN

    /** What the controls are going to (true: shown), read by [ControlsVisibilityTask]. */
    @JvmField
    var controlsShown: Boolean = false

    @JvmField
    val showAnimation: Animation = AlphaAnimation(0f, 1f).apply { duration = CONTROLS_ANIMATION_MS }

    @JvmField
    val hideAnimation: Animation = AlphaAnimation(1f, 0f).apply { duration = CONTROLS_ANIMATION_MS }

    /** Hides the controls (and the system bars) after they were left alone for a while. */
    @JvmField
    val hideControlsRunnable: Runnable = Runnable {
        HideControlsAction(this).execute()
        activity?.runOnUiThread(FragmentTask(this, 1))
    }

    lateinit var gestureDetector: GestureDetector
    lateinit var controlsGestureDetector: GestureDetector

    val window: Window
        get() = requireActivity().window

    val player: BasePlayer?
        get() = playbackSession?.player

    val mediaController: MediaControllerCompat
        get() = MediaControllerCompat.getMediaController(requireActivity())

    override val isInteractionBlocked: Boolean
        get() = playbackMode == PlaybackMode.IDLE

    override fun isAtLiveEdge(): Boolean {
        val info = playbackInfo ?: return true
        return info.getDuration() - info.getPosition() <= LIVE_EDGE_MS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val fill = ViewGroup.LayoutParams.MATCH_PARENT
        val root = FrameLayout(context)
        surfaceFrame = FrameLayout(context)
        root.addView(surfaceFrame, FrameLayout.LayoutParams(fill, fill))
        errorContainer = FrameLayout(context)
        root.addView(errorContainer, FrameLayout.LayoutParams(fill, fill))
        val overlay = FullScreenPlaybackControlsView(context)
        controls = overlay
        controlsView = overlay.controlsView
        controlsView.visibility = View.GONE
        root.addView(overlay, FrameLayout.LayoutParams(fill, fill))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val session = MediaSession(requireActivity(), surfaceFrame, TAG, MediaSessionType.MAIN, this)
        playbackSession = session
        playerManager.session = session
        // The activity's transport controls drive this session (mediaController).
        MediaControllerCompat.setMediaController(requireActivity(), session.mediaController)
        controls?.bind(requireActivity(), session, this)
        val tapListener = object : GestureDetector.SimpleOnGestureListener() {
            // A touch that starts a tap is taken, so that its end comes here too.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (controlsVisibility.isShown()) HideControlsAction(this@MobilePlaybackFragment).execute()
                else ShowControlsAction(this@MobilePlaybackFragment).execute()
                return true
            }
        }
        gestureDetector = GestureDetector(view.context, tapListener)
        controlsGestureDetector = GestureDetector(view.context, tapListener)
        surfaceFrame.setOnTouchListener(TouchDispatcher(this, 0))
        controlsView.setOnTouchListener(TapTouchListener(this, 0))
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))
    }

    override fun onDestroyView() {
        window.decorView.setOnSystemUiVisibilityChangeListener(null)
        handler.removeCallbacksAndMessages(null)
        releasePlayback()
        super.onDestroyView()
    }

    /** Plays [uri] as [configuration] asks; false when the session refused or is gone. */
    fun startPlayback(uri: Uri?, configuration: PlaybackConfiguration): Boolean {
        playbackUri = uri
        playbackConfiguration = configuration
        val session = playbackSession ?: return false
        if (uri == null) return false
        errorContainer.removeAllViews()
        val started = session.startPlaybackForUri(uri, configuration)
        if (started) {
            val type = uri.getQueryParameter("mediaType")?.lowercase() ?: ""
            playbackInfo = PlaybackInfo(mediaController, PlaybackInfo.Item(type, getCurrentMedia()?.content))
            setPlaybackMode(if (configuration.fullscreen) PlaybackMode.FULLSCREEN else PlaybackMode.INLINE)
        }
        return started
    }

    /** Plays [content] with the current configuration; false when nothing was started. */
    fun playContent(content: ContentData): Boolean {
        val uri = when {
            content.isRecording() -> mediaUri(MediaConstants.MEDIA_TYPE.RECORDING, content.recordingId)
            content.isChannel() || content.isLive() -> mediaUri(MediaConstants.MEDIA_TYPE.LIVE, content.getChannelId())
            else -> mediaUri(MediaConstants.MEDIA_TYPE.VOD, content.contentId)
        }
        return startPlayback(uri, playbackConfiguration)
    }

    /** Tunes to [content]'s channel; false when it is not a channel or the session refused. */
    fun tuneTo(content: ContentData?): Boolean {
        if (content == null || !(content.isChannel() || content.isLive())) return false
        return startPlayback(mediaUri(MediaConstants.MEDIA_TYPE.LIVE, content.getChannelId()), playbackConfiguration)
    }

    fun play(media: MediaSource?) {
        val content = media?.content
        if (content == null || !playContent(content)) {
            startPlayback(playbackUri, playbackConfiguration)
        }
    }

    /** The media the session plays now, or null. */
    fun getCurrentMedia(): MediaSource? = playbackSession?.currentSession

    fun stopPlayback() {
        handler.removeCallbacks(hideControlsRunnable)
        if (activity != null) mediaController.transportControls.stop()
    }

    /** Stops playback and forgets the request, leaving the player idle. */
    fun resetPlayback() {
        stopPlayback()
        playbackUri = null
        playFromBeginning = false
        playbackInfo = null
        setPlaybackMode(PlaybackMode.IDLE)
        refreshPlaybackUi()
    }

    /** Stops playback and lets the session go, before the handler takes a new fragment. */
    fun releasePlayback() {
        resetPlayback()
        if (playerManager.session === playbackSession) playerManager.session = null
        playbackSession = null
    }

    /** The exit control: playback ends and the player leaves full screen. */
    fun exitPlayback() {
        resetPlayback()
        activity?.onBackPressed()
    }

    fun onPlaybackNotAllowed() {
        stopPlayback()
        showPlaybackError()
    }

    /**
     * Shows the network error alert, and under it a retry that plays the current media again
     * ([PlaybackCallback]); the alert's dismissal brings the player back ([PlaybackErrorHandler]).
     */
    fun showPlaybackError() {
        errorContainer.removeAllViews()
        val retry = android.widget.Button(requireContext())
        retry.setText(R.string.alert_try_again)
        retry.setOnClickListener(ClickDispatcher(PlaybackCallback(), 3))
        errorContainer.addView(retry, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        PlaybackErrorHandler(this).accept(0L)
    }

    fun onDialogDismissed() {
        errorContainer.removeAllViews()
        refreshPlaybackUi()
    }

    fun onControlsUsed() {
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, CONTROLS_TIMEOUT_MS)
    }

    /** The source control: offers the current media's details, where its other sources are listed. */
    fun onSourceClicked() {
        onControlsUsed()
        showMediaInfo(getCurrentMedia())
    }

    /** Shows [media]'s title and description over the picture. */
    fun showMediaInfo(media: MediaSource?) {
        val content = media?.content ?: return
        errorContainer.removeAllViews()
        val info = android.widget.TextView(requireContext())
        info.text = listOfNotNull(content.getTitle(), content.getDescription()).joinToString("\n")
        info.setOnClickListener { errorContainer.removeAllViews() }
        errorContainer.addView(info)
    }

    /** A blackout check of the playing channel: the controls and layout follow the new state. */
    override fun onProgramBlackoutChecked(channel: Channel, sessionType: MediaSessionType, isBlackedOut: Boolean) {
        refreshPlaybackUi()
    }

    fun refreshPlaybackUi() {
        if (view == null) return
        refreshControls()
        refreshLayout()
    }

    /** Brings the controls in line with [controlsShown] and the last playback report. */
    fun refreshControls() {
        ControlsVisibilityTask(this, false, false).run()
    }

    /** Keeps the surface filling the fragment, which the handler may have moved. */
    fun refreshLayout() {
        surfaceFrame.requestLayout()
        controls?.requestLayout()
    }

    /** Controls show only while something plays. */
    fun canShowControls(): Boolean = playbackMode != PlaybackMode.IDLE && view != null

    /** True while the full-screen overlay is over the picture, so back closes it first. */
    fun isOverlayActive(): Boolean = playbackMode == PlaybackMode.FULLSCREEN && controls?.isShowing() == true

    /** True when [content] may not be watched out of home and the user is out of home now. */
    fun isOutOfHomeRestricted(content: ContentData?): Boolean =
        content != null && content.isRestricted() && ClientUtils.isUserOutOfHome

    private fun setPlaybackMode(mode: PlaybackMode) {
        if (playbackMode == mode) return
        playbackMode = mode
        stateListener?.onPlaybackModeChanged(mode)
        if (mode != PlaybackMode.IDLE) activity?.runOnUiThread(FragmentTask(this, 0))
    }

    private fun mediaUri(type: MediaConstants.MEDIA_TYPE, id: String?): Uri =
        Uri.parse(ModulePathResolver.buildMediaUri(type, id, 0L, playFromBeginning))

    companion object {
        const val TAG = "MobilePlaybackFragment"
        const val CONTROLS_ANIMATION_MS = 250L
        const val CONTROLS_TIMEOUT_MS = 3000L
        const val LIVE_EDGE_MS = 30_000L

        /**
         * Fades the controls in ([show], the overlay that holds them shown) or out; the hide timer
         * restarts after a show.
         */
        @JvmStatic
        fun animateControls(fragment: MobilePlaybackFragment, show: Boolean) {
            fragment.controlsShown = show
            fragment.controlsVisibility = ControlsVisibility.ANIMATING
            fragment.controlsView.visibility = View.VISIBLE
            if (show) fragment.controls?.show()
            ControlsVisibilityTask(fragment, true, false).run()
            fragment.handler.postDelayed({
                fragment.controlsVisibility = if (show) ControlsVisibility.SHOWN else ControlsVisibility.HIDDEN
                fragment.refreshControls()
            }, CONTROLS_ANIMATION_MS)
            if (show) fragment.onControlsUsed()
        }

        /** Fades the full-screen overlay in ([show]) or out. */
        @JvmStatic
        fun animateOverlay(fragment: MobilePlaybackFragment, show: Boolean) {
            val overlay = fragment.controls ?: return
            overlay.visibility = View.VISIBLE
            overlay.animate().alpha(if (show) 1f else 0f).setDuration(CONTROLS_ANIMATION_MS)
                .withEndAction { if (!show) overlay.visibility = View.GONE }
        }
    }
}
