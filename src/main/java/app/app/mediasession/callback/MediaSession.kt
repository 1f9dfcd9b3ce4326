/*
 * Runs one playback session over a FrameLayout. A playback URI is parsed into MediaSessionParams
 * and checked against the request already under way. It is then resolved into a MediaSource,
 * either straight from the EPG channel (live at the edge) or through loadSession's reactive flow,
 * and handed to requestPlayback. requestPlayback turns the requested position into a start time,
 * picks the stream, builds a live, on-demand or recording descriptor, gets a stream URL and
 * authorizes it off the main thread. requestParams, currentSession and the SessionState in
 * stateHolder are the shared state; onProgramLoaded and shouldStoreSession compare a result's
 * params with requestParams, so a result fetched for a replaced request is dropped.
 */
package app.mediasession.callback

import actions.LivePlaybackAction

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Size
import android.util.TimingLogger
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.functions.Action
import app.alerts.ChainedFunction
import combiners.ResultCombiner

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.LoaderCallback
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.LogCombiner
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.performanceInfo
import com.symerex.client.connect.core.media.blackout.ProgramBlackoutCallback
import com.symerex.client.connect.core.login.LoginContentCallback
import com.symerex.client.connect.core.login.tasks.ParamsPairer
import com.symerex.client.connect.core.media.MediaFeatures
import com.symerex.client.connect.core.media.blackout.BlackoutAPI
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.media.session.authorization.PlaybackAuthorizer
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.MediaUtils
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.rest.data.liteEpg.LiteProgramData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.client.vending.VendingManager

import debug.DebugOptions

import descriptors.LiveDescriptor
import media.config.MediaConfig
import descriptors.RecordingDescriptor
import descriptors.VodDescriptor
import harmonic.playback.PdaiErrorState

import errors.PlayerError

import functions.LoggerAction
import functions.SessionFunction

import garvetix.timing.MediaError

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import app.rx.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentLinkedQueue

import mappers.LiveSourceMapper
import mappers.RecordingSourceMapper

import app.seekthumb.MediaSource
import model.MediaSourceFlow

import navigation.ModulePathResolver

import app.playback3.BasePlayer

import com.symerex.client.util.ContextInfoProvider
import providers.SkuFilter

import app.series.ActionRunnable

import sources.StopPlayerSource

import streaming.MediaChecks

import surfaces.VideoSurface

import app.account.migration.RefreshTask
import app.mediasession.DispatchCallback
import app.dispatch.SwitchMapper

import audio.AudioSettings

import views.FrameLayoutSurface

import containers.VideoViewContainerProvider

/**
 * Built once per surface. init wires the compat media session, its controller, the managers and
 * the blackout controller. The activity is held only weakly, so once it is gone playback requests
 * return early.
 */
class MediaSession(
    activity: Activity,
    frameLayout: FrameLayout,
    tag: String,
    sessionType: MediaSessionType,
    host: PlayerFragment?
) {
    /**
     * Wraps the layout given at construction. getViewSize and containerProvider read it and fall
     * back to a zero size or to null once it is cleared.
     */
    var surface: FrameLayoutSurface? = FrameLayoutSurface(frameLayout)
    /**
     * Registered SessionListeners. A concurrent queue lets a listener be added or removed from
     * inside a callback, as PlaybackSessionListener does with itself, without breaking an
     * iteration in progress.
     */
    val listeners: ConcurrentLinkedQueue<SessionListener> = ConcurrentLinkedQueue()
    /**
     * Every call on this proxy goes to a DispatchHandler built with this session. PlaybackManager
     * and ExpansionController receive the proxy, not the queue itself.
     */
    val listenerProxy: SessionListener = (Proxy.newProxyInstance(
        MediaSession::class.java.classLoader,
        arrayOf<Class<*>>(SessionListener::class.java),
        DispatchHandler(this)
    ) as SessionListener)

    /**
     * The request a playback URI carries. requestParams holds the one being served, and matches
     * decides whether two requests are the same.
     */
    class MediaSessionParams {
        var mediaType: MediaConstants.MEDIA_TYPE? = null
        var id: String? = null
        var seekPosition = 0
        var isCatchup = false
        var uri: Uri? = null
        var alternateMediaId: String? = null

        // Two requests are the same when media type (by identity, as enum constants are), id, seek
        // position, catch-up flag and alternate media id all agree. The uri itself is not
        // compared, so URIs differing only in other query parameters match. A null argument gives
        // false. The receiver's id and alternateMediaId must be non-null for the !! to pass.
        fun matches(mediaSessionParams: MediaSessionParams?): Boolean {
            return mediaSessionParams != null && mediaType === mediaSessionParams.mediaType && id!! == mediaSessionParams.id && seekPosition == mediaSessionParams.seekPosition && isCatchup == mediaSessionParams.isCatchup && alternateMediaId!! == mediaSessionParams.alternateMediaId
        }

        companion object {
            @JvmStatic
            fun parse(uri: Uri): MediaSessionParams {
                val mediaTypeParam = uri.getQueryParameter("mediaType")
                var mediaType: MediaConstants.MEDIA_TYPE? = null
                if (mediaTypeParam != null) {
                    mediaType = MediaConstants.MEDIA_TYPE.valueOf(mediaTypeParam)
                }
                val id = uri.getQueryParameter("id")
                val seekPositionParam = uri.getQueryParameter("seekPosition")
                var seekPosition = 0
                try {
                    seekPosition = Integer.parseInt(seekPositionParam)
                } catch (e: Exception) {
                    // a missing or malformed position keeps 0
                }
                // parseBoolean is true only for the text true (case ignored), so a missing or
                // other value means not catch-up.
                val isCatchup = java.lang.Boolean.parseBoolean(uri.getQueryParameter("isCatchup"))
                var alternateMediaId = uri.getQueryParameter("alternate_media_id")
                // A missing alternate id becomes an empty string, so matches' !! passes and two
                // requests without one compare equal.
                if (alternateMediaId == null) {
                    alternateMediaId = ""
                }
                val mediaSessionParams = MediaSessionParams()
                mediaSessionParams.mediaType = mediaType
                mediaSessionParams.id = id
                mediaSessionParams.isCatchup = isCatchup
                mediaSessionParams.seekPosition = seekPosition
                mediaSessionParams.uri = uri
                mediaSessionParams.alternateMediaId = alternateMediaId
                Logger2.getInstance().debug(
                    "MediaSession",
                    "URI parsed: mediaType == {}, ID == {}, starting position == {} is catchup == {}, uri == {}",
                    mediaType,
                    id,
                    mediaSessionParams.seekPosition,
                    isCatchup,
                    uri
                )
                return mediaSessionParams
            }
        }
    }

    /**
     * The request being served. startPlaybackForUri and update replace it, and late asynchronous
     * results are compared with it to see whether they are still wanted.
     */
    var requestParams: MediaSessionParams? = null
    /**
     * Options of the current request. startPlaybackForUri replaces them, with a default
     * PlaybackConfiguration when none is given; switchToLive reuses them.
     */
    var configuration: PlaybackConfiguration = PlaybackConfiguration()
    /** Whether this session plays without sound, as its configuration asked. */
    val isMuted: Boolean
        get() = configuration.muted
    val playbackManager: PlaybackManager
    val contentManager: ExpansionController
    val mediaSession: MediaSessionCompat
    val mediaController: MediaControllerCompat
    val stateHolder: SessionState
    val blackoutController: BlackoutController
    @JvmField
    val playbackMonitor: PlaybackMonitor
    var ready = false
    val fragment: Fragment?
    var lastPosition = -1L
    /**
     * Once true, startPlaybackForUri returns false and shouldStoreSession rejects every loaded
     * session.
     */
    var released = false
    @JvmField
    var currentSession: MediaSource? = null
    /**
     * The pending load and authorization subscriptions. loadSession disposes the previous
     * prepareObserver before starting another; requestPlayback stores the authorization in
     * authObserver.
     */
    var prepareObserver: ConsumerSingleObserver<*>? = null
    var authObserver: ConsumerSingleObserver<*>? = null
    var completionObserver: CallbackCompletableObserver? = null
    val errorHandler: PlaybackErrorHandler = PlaybackErrorHandler(this)
    /**
     * Starts as PLAY. switchToLive overwrites it with the engine's state before restarting, or
     * with CLOSED when the player has no engine.
     */
    var playerState: PlayerState? = PlayerState.PLAY
    var sessionListener: PlaybackSessionListener? = null
    @JvmField
    var player: BasePlayer? = null

    /** Whether the TV main menu shows over this session's video; the menu clears it as it goes. */
    var isMenuShown = false

    /** What this session's screen shows over the video: whether its error alert is up. */
    @JvmField
    val uiState = UiState()

    /** The notice over the video while playback stalls. */
    val stallOverlay = StallOverlay(this)
    /**
     * MAIN sizes the stream to the video view itself and is the only type for which
     * BlackoutController gets true as its last argument. Other types size the stream to the view's
     * parent.
     */
    val sessionType: MediaSessionType

    /**
     * Told of each blackout check of this session's channel: the host, when it listens for them;
     * otherwise the check is only logged.
     */
    val blackoutCallback: ProgramBlackoutCallback = host as? ProgramBlackoutCallback
        ?: ProgramBlackoutCallback { channel, type, blackedOut ->
            Logger2.getInstance().debug("MediaSession", "Blackout checked: channel {} ({}) blacked out {}", channel.id, type, blackedOut)
        }
    /**
     * The application context outlives the activity. When the weak activity reference is cleared,
     * requestPlayback returns at once and startPlaybackForUri refuses.
     */
    val appContext: Context
    val activityRef: WeakReference<Activity>

    /** The live edge of a channel by the local and the server clock (recordings switching to live). */
    val liveClock: LiveClock
        get() = LiveClock(playbackMonitor)

    /** The container of this session's surface that the player's VideoView goes in; null without a surface. */
    val containerProvider: VideoViewContainerProvider?
        get() = surface?.let { VideoViewContainerProvider(it) }

    /**
     * Which player the loader creates for the current session: kind is its media type (live,
     * on-demand or recording) and alternate marks a recording played as catch-up.
     */
    class PlayerSettings(val kind: MediaConstants.MEDIA_TYPE, val alternate: Boolean)

    /**
     * The screen state of a session: [alertShown] tells whether an error alert of the session is
     * up; the phone player clears it when its alert is dismissed (PlaybackErrorHandler).
     */
    class UiState {
        @JvmField
        var alertShown = false
    }

    /** The player settings of the current session, which must be set. */
    val playerSettings: PlayerSettings
        get() {
            // Throws NullPointerException when no session is current.
            val session = currentSession!!
            return PlayerSettings(session.mediaType, session.isCatchup)
        }

    /**
     * Callbacks about a session's lifecycle, progress, tracks, metadata and errors.
     * Implementations are kept in listeners; PlaybackSessionListener is one of them.
     */
    interface SessionListener {
        fun onReleased()
        fun onPlaybackStarted()
        fun onMetadataChanged()
        fun onTracksChanged(tracks: List<AudioSettings>?, selected: AudioSettings?)
        fun onPrepared()
        fun onPaused()
        fun onStopped()
        fun onChannelChanged(channel: Channel?, mediaSessionType: MediaSessionType?, movedToEPG: Boolean)
        fun onRecordingProgress(seekPosition: Int, recordingPlaybackCompletedDuration: Long)
        fun onLiveProgress(liveProgrammeCompletedDuration: Long, scrubberPosition: Long)
        fun onLiveSeek(liveSeekTime: Long)
        fun onError(error: PlayerError?, info: MediaError?)
        fun onPlaybackInfo(info: MediaError?)
        fun onTimedMetadata(bytes: ByteArray?)
    }

    /** What BlackoutController sees of this session. */
    inner class BlackoutHost {
        val mediaSession: MediaSession
            get() = this@MediaSession
    }
    inner class BlackoutListener {
        /** The session whose blackout checks are reported (the timeline consumer reads it). */
        val mediaSession: MediaSession
            get() = this@MediaSession
    }

    /**
     * Order matters: the compat session must exist before its token builds mediaController. The
     * controller must exist before ExpansionController is built and before the blackout timeline
     * poller is registered on it.
     */
    init {
        val applicationContext = activity.applicationContext
        this.sessionType = sessionType
        appContext = applicationContext.applicationContext
        activityRef = WeakReference(activity)
        mediaSession = MediaSessionCompat(appContext, tag)
        // No media-button PendingIntent is set on the compat session.
        mediaSession.setMediaButtonReceiver(null)
        // Callbacks arrive through a handler on the main looper, so MediaSessionCallback runs on
        // the main thread.
        mediaSession.setCallback(MediaSessionCallback(this, host), Handler(Looper.getMainLooper()))
        playbackManager = PlaybackManager(appContext, this, listenerProxy)
        mediaSession.setFlags(3)
        mediaController = MediaControllerCompat(appContext, mediaSession.sessionToken)
        contentManager = ExpansionController(appContext, this, mediaController, listenerProxy)
        stateHolder = SessionState(this)
        // The controllers are told the session's first state (stopped): the controls read it.
        stateHolder.setState(State.STOPPED, true)
        // ExpansionController holds the listener proxy and is also queued as a listener itself.
        addListener(contentManager)
        blackoutController = BlackoutController(
            BlackoutHost(),
            BlackoutListener(),
            BlackoutAPI(),
            appContext,
            sessionType == MediaSessionType.MAIN
        )
        playbackMonitor = PlaybackMonitor(this)

        // The timeline poller is registered as a MediaControllerCompat callback, so it is told of
        // this controller's metadata and playback-state changes.
        mediaController.registerCallback(blackoutController.timelinePoller, null)

        // The host must be a Fragment or null for this cast to succeed; a null host leaves
        // fragment null.
        fragment = host as Fragment?
    }

    /**
     * Gives the display size passed to the URL provider. A MAIN session uses the video view's own
     * size; other sessions use its parent ViewGroup's size. Size(0, 0) is returned when there is
     * no surface, no view, or no ViewGroup parent, and a view not yet laid out also reports zero.
     */
    fun getViewSize(): Size {
        val currentSurface: VideoSurface? = surface
        if (currentSurface != null) {
            val view = currentSurface.findView()
            if (view != null) {
                if (sessionType == MediaSessionType.MAIN) {
                    return Size(view.width, view.height)
                }
                if (view.parent != null && view.parent is ViewGroup) {
                    val parent = view.parent as ViewGroup
                    return Size(parent.width, parent.height)
                }
            }
        }
        return Size(0, 0)
    }

    fun getMediaSessionToken(): MediaSessionCompat.Token {
        return mediaSession.sessionToken
    }

    /** The static blackout that covers this session's channel as a whole; null when there is none. */
    var blackout: StaticBlackout? = null

    /** The state the session is in now. */
    val currentState: State
        get() = stateHolder.state

    /**
     * Takes [params] as the session's request and applies [state] again, published to the
     * controllers when [publish]; [action] runs afterwards when given.
     */
    fun update(state: State, params: MediaSessionParams, publish: Boolean, action: Action?) {
        requestParams = params
        stateHolder.setState(state, publish)
        action?.run()
    }

    /** Whether the session has playback under way: any state but STOPPED. */
    fun isActive(): Boolean = stateHolder.state != State.STOPPED

    /**
     * True only while the session is not STOPPED and one of two things holds. Either the URI's
     * request matches requestParams, or it is a live request whose id finds a lite EPG program
     * equal to the current session's program. For example, if currentSession.programId is P7 and
     * getLiteProgram for the URI's id returns a program with id P7, the result is true even though
     * the params differ.
     */
    fun isPlaybackInProgress(uri: Uri): Boolean {
        val mediaSessionParams: MediaSessionParams = MediaSessionParams.parse(uri)
        if (stateHolder.state != State.STOPPED) {
            if (mediaSessionParams.matches(this.requestParams)) {
                Logger2.getInstance().debug(
                    "MediaSession",
                    "playback request for ref id {}, already in progress",
                    mediaSessionParams.id
                )
                return true
            }
            if (mediaSessionParams.mediaType == MediaConstants.MEDIA_TYPE.LIVE && currentSession != null) {
                val queryParameter = uri.getQueryParameter("id")
                val liteProgram: LiteProgramData? =
                    AppManager.appDependencies.getEpgRepository().getLiteProgram(queryParameter)
                if (liteProgram != null && currentSession!!.programId == liteProgram.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Entry point for a playback URI; it must run on the main thread or it throws
     * IllegalStateException. Returns false when the session is released, the activity is gone, or
     * the same request is running in a state other than STOPPED or PLAYING. Otherwise it stores
     * the request and configuration and takes the live fast path or loadSession.
     */
    fun startPlaybackForUri(
        uri: Uri,
        playbackConfiguration: PlaybackConfiguration?
    ): Boolean {
        var started = false
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("must call authorizeAndStartPlaybackForUri from main thread")
        }
        Logger2.getInstance().info("MediaSession", "authorizeAndStartPlaybackForUri: {}", uri)
        // The performance timestamp is set before any early return, so refused requests are marked
        // too.
        Logger2.getInstance().performanceInfo.updatePlaybackInitiatedTimestamp()
        val activity: Context? = activityRef.get()
        if (!released && activity != null) {
            if (isPlaybackInProgress(uri)) {
                val state: State = stateHolder.state
                // A repeated request during a transition such as AUTHORIZING_PLAYBACK or
                // RESTARTING_PLAYBACK is ignored. One arriving while PLAYING goes on and restarts
                // playback.
                if (state !== State.STOPPED && state !== State.PLAYING) {
                    return false
                }
            }
            // A start-over or catch-up listener left from the previous request is dropped; one is
            // added again below only if this request needs it.
            val previousListener = sessionListener
            if (previousListener != null) {
                removeListener(previousListener)
                sessionListener = null
            }
            val params = MediaSessionParams.parse(uri)
            requestParams = params
            val config = playbackConfiguration ?: PlaybackConfiguration()
            configuration = config
            val timingLogger: TimingLogger? = config.timingLogger
            // Fast path: with the EPG ready, a live request at seek position -1 starts from the
            // cached channel without loadSession.
            if (AppManager.isEpgReady()) {
                if (params.mediaType === MediaConstants.MEDIA_TYPE.LIVE && params.seekPosition == -1) {
                    timingLogger?.addSplit("parsed uri")
                    if (activityRef.get() != null) {
                        val channel = AppManager.appDependencies.getEpgRepository()
                            .getChannel(params.id)
                        if (channel != null) {
                            // without ad or fallback streams the program is not needed up front
                            if (channel.adMedia == null && channel.fallbackMedia == null) {
                                startLivePlayback(params, timingLogger, channel, null)
                            } else {
                                // Otherwise the program on air now is fetched first.
                                // LoginContentCallback receives it together with the params,
                                // timing logger and channel, and PlaybackErrorLogger gets any
                                // failure.
                                AppManager.appDependencies.getEpgRepository().getProgramAt(
                                    TimeUtils.now(),
                                    channel.id, false
                                )
                                    .subscribe(
                                        LoginContentCallback(this, params, timingLogger, channel, 2),
                                        app.playback3.PlaybackErrorLogger(20)
                                    )
                            }
                            // started becomes true once the channel is found, even before a
                            // fetched program arrives.
                            started = true
                        }
                    }
                    // The fast path never falls through: an unknown channel or a lost activity
                    // returns false without trying loadSession.
                    return started
                }
            }
            // A start-over or catch-up request keeps a PlaybackSessionListener, which removes
            // itself under the conditions in its onMetadataChanged and onLiveSeek.
            if (configuration.startOver || requestParams!!.isCatchup) {
                val listener = PlaybackSessionListener()
                sessionListener = listener
                addListener(listener)
            }
            // Every other request is resolved through loadSession, including live ones while the
            // EPG is not ready. epgSwappedChannels is true here, so live requests take
            // loadSession's general branch, not its cache-off live branch. True is returned as
            // soon as loading starts.
            loadSession(
                activity,
                params,
                true,
                ActionRunnable(3, this, timingLogger)
            )
            return true
        }
        return false
    }

    /**
     * Decides whether a loaded MediaSource may become the current session. It refuses once the
     * session is released, when the request the source was fetched for no longer matches
     * requestParams, and when a different session is already current. It accepts when nothing is
     * current or the source is the same session.
     */
    fun shouldStoreSession(
        mediaSource: MediaSource?,
        mediaSessionParams: MediaSessionParams
    ): Boolean {
        return if (released) {
            Logger2.getInstance()
                .debug("MediaSession", "current session {} is already released. cancel playback flow.", this)
            false
        } else if (!mediaSessionParams.matches(requestParams)) {
            Logger2.getInstance().debug(
                "MediaSession",
                "Current parameters have changed and do not match previous params with ref id {}. Not storing fetched session model.",
                mediaSessionParams.id
            )
            false
        } else if (!isSameSession(mediaSource) && currentSession != null) {
            Logger2.getInstance().debug(
                "MediaSession", "Drop current program for new request: old Ref Id: {}, current Ref Id:{} ",
                if (mediaSource != null) mediaSource.content.id else "null", currentSession!!.content.id
            )
            false
        } else {
            true
        }
    }

    /**
     * Identity, including both being null, counts as the same. A catch-up current session is the
     * same only as another catch-up source with the same program id, and its programContent must
     * be present. Otherwise media type and content id must agree. Exactly one null gives false.
     */
    fun isSameSession(mediaSource: MediaSource?): Boolean {
        val current = currentSession
        if (current === mediaSource) {
            return true
        }
        if (current != null && mediaSource != null) {
            if (current.isCatchup) {
                val otherProgram = mediaSource.programContent
                return mediaSource.isCatchup && current.programContent!!.id == otherProgram!!.id
            }
            return current.mediaType === mediaSource.mediaType && current.content.id == mediaSource.content.id
        }
        return false
    }

    /**
     * Builds a live MediaSource from the channel and, when given, its program, makes it current
     * and requests playback. The fast path calls it directly when the channel has no ad or
     * fallback media.
     */
    fun startLivePlayback(
        mediaSessionParams: MediaSessionParams,
        logger: TimingLogger?,
        channel: Channel,
        program: ProgramData?
    ) {
        val liveLinearSessionData = MediaSource()
        liveLinearSessionData.mediaType = MediaConstants.MEDIA_TYPE.LIVE
        val content = ContentDataMapper.fromChannel(channel)
        content.program = program
        liveLinearSessionData.content = content
        if (program != null) {
            liveLinearSessionData.programContent = ContentDataMapper.fromProgram(program)
        }
        Logger2.getInstance().sessionContentInfo.update(channel, program)
        // The session's metadata is replaced by an empty set before the new stream starts.
        val metaDataCompat: MediaMetadataCompat = MediaMetadataCompat.Builder().build()
        mediaSession.setMetadata(metaDataCompat)
        val monitor = playbackMonitor
        val monitoredChannel = monitor.channel
        val newChannel: Channel? = channel
        // Moving to another channel resets the monitor's position to -1; the same channel keeps
        // its position.
        if (monitoredChannel == null || monitoredChannel != newChannel) {
            monitor.channel = newChannel
            monitor.position = -1L
        }
        currentSession = liveLinearSessionData
        // A fresh live start asks for neither blackout fallback nor ad skipping.
        requestPlayback(logger, false, false, LivePlaybackAction(4, this, mediaSessionParams))
    }

    /**
     * The program on air on a live request's channel has arrived; live playback starts with it
     * unless a newer request has replaced the one it was fetched for.
     */
    fun onProgramLoaded(
        mediaSessionParams: MediaSessionParams,
        logger: TimingLogger?,
        channel: Channel,
        program: ProgramData?
    ) {
        if (mediaSessionParams.matches(requestParams)) {
            startLivePlayback(mediaSessionParams, logger, channel, program)
        }
    }

    /**
     * Starts or restarts playback of currentSession for requestParams, and both must be set. Does
     * nothing once the activity is gone. The state's ordinal picks the path: 0 or 1 authorize a
     * new stream, 2 or 4 stop the running player and restart once it has stopped, and any other
     * state ignores the call.
     */
    fun requestPlayback(
        logger: TimingLogger?,
        fallBackToBlackout: Boolean,
        ignoreAds: Boolean,
        actionCallback: Action?
    ) {
        val sessionState: SessionState = stateHolder
        if (activityRef.get() == null) {
            return
        }
        val mediaSessionParams: MediaSessionParams = requestParams!!
        val liveType = MediaConstants.MEDIA_TYPE.LIVE
        val blackoutController: BlackoutController = this.blackoutController
        // The blackout controller is kept only for a live request on the channel it already
        // watches; every other request stops it.
        if (liveType == mediaSessionParams.mediaType) {
            val blackoutInfo = blackoutController.channelController
            val blackoutChannelId: String? = if (blackoutInfo != null) blackoutInfo.channel.id else null
            if (mediaSessionParams.id!! != blackoutChannelId) {
                blackoutController.stop("Blackout controller invalid for new playback request.")
            }
        } else {
            blackoutController.stop("Blackout controller invalid for new playback request.")
        }
        val callback: Action = actionCallback ?: RefreshTask(1)
        val session: MediaSource = currentSession!!
        if (session.mediaType === liveType) {
            val channel = session.content.channel
            Logger2.getInstance().debug(
                "MediaSession",
                "in state {}, request to play ref id {} media id {} (Channel {} - {}), current player {}",
                sessionState,
                channel.id,
                channel.mediaId,
                channel.number,
                channel.name,
                player
            )
        }
        val ordinal = sessionState.state.ordinal
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal == 2 || ordinal == 4) {
                // RESTARTING_PLAYBACK is published before the player is told to stop, so a
                // repeated URI meanwhile is refused.
                sessionState.setState(State.RESTARTING_PLAYBACK, true)
                logger?.addSplit("request stop existing playback")
                player!!.stopPlayback()
                val stoppingPlayer = player
                // StopPlayerSource follows the stopping player, and only completion matters, so
                // elements are ignored. On completion the timing split is logged and
                // RestartPlaybackAction runs with the same logger, flags and callback; an error
                // goes to errorHandler instead.
                Observable.create(StopPlayerSource(6, this, stoppingPlayer)).ignoreElements()
                    .doOnComplete(LoggerAction(logger, 19))
                    .subscribeWith(CallbackCompletableObserver(errorHandler, RestartPlaybackAction(this, logger, fallBackToBlackout, ignoreAds, callback)))
            }
        } else {
            // AUTHORIZING_PLAYBACK is published first, so a repeated URI during authorization is
            // refused by startPlaybackForUri.
            sessionState.setState(State.AUTHORIZING_PLAYBACK, true)
            val playbackRequestPosition: Int = mediaSessionParams.seekPosition

            // the requested position becomes an absolute time for live and recorded content
            val translatedPosition: Int = when (session.mediaType.ordinal) {
                // Live: a non-negative position is an offset into the on-air program, capped at
                // its last unit and added to its start time. For example, offset 600 into a
                // program starting at 1000 that lasts 300 gives min(600, 299) + 1000 = 1299. A
                // negative position or a missing program gives 0.
                0 -> {
                    if (playbackRequestPosition >= 0) {
                        val programContent = session.programContent
                        if (programContent != null) {
                            val programDocument: ProgramData = programContent.program
                            val progStart: Long = programDocument.start_time
                            val position = (java.lang.Math.min(
                                playbackRequestPosition.toLong(),
                                programDocument.duration - 1L
                            ) + progStart).toInt()
                            Logger2.getInstance().debug("MediaSession", "translated live start position to {}", position)
                            position
                        } else {
                            0
                        }
                    } else {
                        0
                    }
                }
                // On-demand: the position is clamped to 0 through duration minus one and stays
                // relative. For example, 5000 in a title of 3600 gives 3599, and -5 gives 0.
                1 -> {
                    java.lang.Math.max(
                        0L, java.lang.Math.min(
                            playbackRequestPosition.toLong(),
                            session.content.duration.toLong() - 1L
                        )
                    ).toInt()
                }
                // Recording: the position is clamped at 0 and at the recording's duration minus
                // one, then added to recording_start_time. For example, 120 into a recording
                // starting at 5000 gives 5120. Without a recording document the program's start
                // and duration are used instead; with neither, it throws.
                2 -> {
                    val recordingDoc: Recording? = session.recordingContent.recording
                    val position: Long
                    if (recordingDoc != null) {
                        val clamped = java.lang.Math.max(0, playbackRequestPosition)
                        val recordingStart = recordingDoc.recording_start_time
                        position = java.lang.Math.min(
                            clamped.toLong(),
                            MediaUtils.getRecordingDuration(recordingDoc) - 1L
                        ) + recordingStart
                    } else {
                        val programContent = session.programContent
                            ?: throw IllegalArgumentException("Recording session without recording or program: $session")
                        val programDocument: ProgramData = programContent.program
                        val clamped = java.lang.Math.max(0, playbackRequestPosition)
                        val progRecStart: Long = programDocument.start_time
                        position = java.lang.Math.min(
                            clamped.toLong(),
                            programDocument.duration - 1L
                        ) + progRecStart
                    }
                    val recordingPosition = position.toInt()
                    Logger2.getInstance().debug(
                        "MediaSession", "translated recording start position to {}",
                        recordingPosition
                    )
                    recordingPosition
                }
                else -> throw IllegalArgumentException("Unknown player type")
            }
            val controller: AuthController = AppManager.appDependencies.getAuthController()
            val options: PlaybackConfiguration = configuration
            val startPosition: Long = translatedPosition.toLong()
            val catchup: Boolean = session.isCatchup
            val params: MediaSessionParams? = requestParams
            // The alternate media id is empty when there are no params.
            val alternateMediaId: String? = if (params != null) params.alternateMediaId else ""
            val context: Context = appContext
            val type: MediaSessionType = sessionType
            val descriptor: MediaConfig
            when (session.mediaType.ordinal) {
                0 -> {
                    val zoneId = AppManager.appDependencies.getProfileManager().getZoneId()
                    val content = session.content
                    // Channel data is taken only for a live session whose content and channel are
                    // both present. Otherwise the Channel is built from null.
                    val channelData: ChannelData? =
                        if (session.mediaType == liveType && content != null && content.channel != null) {
                            content.channel.channelData
                        } else {
                            null
                        }
                    // A new Channel is built from the channel data, so media is picked from its
                    // default, ad and fallback entries.
                    val channel = Channel(channelData)
                    val defaultMedia = channel.defaultMedia
                    val adMedia = channel.adMedia
                    val fallbackMedia = channel.fallbackMedia
                    val adMediaPlayable = MediaFeatures.isAdInsertionEnabled() && MediaChecks.isPlayable(adMedia)
                    val adSupported = MediaChecks.hasAdSupport(channel)
                    // When the debug fallback toggle exists and is on, a debug message is shown;
                    // the selection below is unchanged by it.
                    if (DebugOptions.fallbackToggle.isAvailable() && java.lang.Boolean.TRUE.equals(DebugOptions.fallbackToggle.getValue())) {
                        DebugOptions.showMessage(2132018675)
                    }
                    val stickinessSeconds = AppManager.appDependencies.getClientConfig().getInt("hmm_dai_fallback_stickiness_duration_sec")
                    val lastFallbackTime = PdaiErrorState.lastErrorTimestamp
                    // the ad stream is retried only after the fallback stickiness window has passed
                    val fallbackExpired = !(lastFallbackTime != 0L && TimeUtils.now() - lastFallbackTime < stickinessSeconds)
                    // Ad media wins only when ad insertion is on, the ad media is playable, the
                    // channel supports ads, the stickiness window has passed and ads are not
                    // ignored. For example, a fallback error at 1000, a current time of 1010 and a
                    // stickiness of 30 give 10 < 30, so the ad stream is held back. With no error
                    // recorded (timestamp 0) it is allowed.
                    val selection: Pair<MediaData, String> =
                        if (adMediaPlayable && adSupported && fallbackExpired && !ignoreAds) {
                            Pair(adMedia, channel.adParameters)
                        } else {
                            // Fallback media is tried only when the ad media itself is not
                            // playable. Ad media held back by stickiness, blackout fallback or
                            // ignoreAds goes straight to the default media.
                            val fallbackPlayable = MediaFeatures.isFallbackStreamEnabled() && MediaChecks.isPlayable(fallbackMedia) &&
                                MediaUtils.isSupportedMediaClass(fallbackMedia.media_class)
                            if (!adMediaPlayable && fallbackPlayable && !fallBackToBlackout && !ignoreAds) {
                                Pair(fallbackMedia, "")
                            } else if (defaultMedia == null || !MediaUtils.isSupportedMediaClass(defaultMedia.media_class)) {
                                val defaultArtifactType = AppManager.appDependencies.getClientConfig().getString("default_media_artifact_type")
                                val artifactMatch = channel.mediaList.firstOrNull {
                                    !defaultArtifactType.isEmpty() && defaultArtifactType == it.artifact_type
                                }
                                if (artifactMatch != null && artifactMatch.media_class.length > 0 &&
                                    artifactMatch.media_aspect_ratio.length > 0 &&
                                    MediaUtils.isSupportedMediaClass(artifactMatch.media_class)
                                ) {
                                    Pair(artifactMatch, "")
                                } else {
                                    Pair(MediaData("primary", channel.aspectRatio, channel.mediaId, channel.artifactType), "")
                                }
                            } else {
                                Pair(defaultMedia, "")
                            }
                        }
                    val media: MediaData = selection.first
                    val mediaClass = media.media_class
                    val aspectRatio = media.media_aspect_ratio
                    val adParameters: String = selection.second
                    val applicationContext = context.applicationContext
                    val program: ProgramData? = session.getProgram()
                    val mediaId = media.media_id
                    val clientInfo = ContextInfoProvider.from(applicationContext)
                    val artifactType = media.artifact_type
                    val builder = LiveDescriptor.Builder(
                        LiveDescriptor.Builder::class.java, applicationContext, aspectRatio, clientInfo, options,
                        mediaClass, type, artifactType
                    )
                    builder.channel = channel
                    builder.program = program
                    builder.mediaId = mediaId
                    builder.fallbackToBlackout = fallBackToBlackout
                    builder.ignoreAds = ignoreAds
                    builder.mediaClass = mediaClass
                    builder.aspectRatio = aspectRatio
                    builder.adParameters = adParameters
                    builder.alternateMediaId = alternateMediaId
                    val vendingManager = VendingManager.getInstance()
                    // Channel SKU ids passing SkuFilter are collected synchronously on the calling
                    // thread. An error yields an empty list for resolveSku.
                    val skuIds = Observable.fromIterable(channel.skuIds).filter(SkuFilter.INSTANCE).toList()
                        .onErrorReturnItem(emptyList())
                        .blockingGet()
                    builder.skuId = vendingManager.resolveSku(skuIds)
                    builder.zoneId = zoneId
                    builder.startPosition = startPosition
                    descriptor = LiveDescriptor(builder)
                }
                1 -> {
                    // The on-demand data must be present. Media classes are tried in
                    // MEDIA_CLASS_PRIORITY order, taking the first media of the first class the
                    // device supports. If none fits, the first media is used, so the media list
                    // must not be empty; a missing artifact type becomes NA.
                    val vod: VideoOnDemandData = session.content.vod!!
                    val zoneId = AppManager.appDependencies.getProfileManager().getZoneId()
                    // first media of a preferred class that the device supports, else the first media
                    var selectedMedia: MediaData? = null
                    for (mediaClass in MediaConstants.MEDIA_CLASS_PRIORITY) {
                        val candidate = vod.media.firstOrNull { it.media_class == mediaClass }
                        if (candidate != null && MediaUtils.isSupportedMediaClass(candidate.media_class)) {
                            selectedMedia = candidate
                            break
                        }
                    }
                    val media: MediaData = selectedMedia ?: vod.media.first()
                    val artifactType = media.artifact_type ?: "NA"
                    val clientInfo = ContextInfoProvider.from(context)
                    val builder = VodDescriptor.Builder(context, vod, clientInfo, options, type, artifactType, media)
                    builder.skuId = VendingManager.getInstance().resolveSku(vod.sku_ids)
                    builder.zoneId = zoneId
                    builder.startPosition = startPosition
                    builder.duration = vod.duration.toLong()
                    descriptor = VodDescriptor(builder)
                }
                2 -> {
                    // The channel is looked up by the recording's channel_id, so the recording
                    // must be present. Catch-up takes its SKU from the program; other recordings
                    // take the first of their sku_id list, which must not be empty.
                    val recording: Recording? = session.content.recording
                    val channel = AppManager.appDependencies.getEpgRepository()
                        .getChannel(recording!!.channel_id)
                    val zoneId = AppManager.appDependencies.getProfileManager().getZoneId()
                    val skuId: String = if (catchup) {
                        val program = session.getProgram()
                        RecordingUtils.getSkuId(program)
                    } else {
                        recording.sku_id[0]
                    }
                    val sessionRecording = session.content.recording
                    val clientInfo = ContextInfoProvider.from(context)
                    val builder = RecordingDescriptor.Builder(context, channel, sessionRecording, options, clientInfo, type)
                    builder.startPosition = startPosition
                    builder.isCatchup = catchup
                    builder.skuId = skuId
                    builder.zoneId = zoneId
                    descriptor = RecordingDescriptor(builder)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            // The descriptor, session type, player type and view size go to the URL provider. A
            // MediaException is rethrown as IllegalStateException on the calling thread, before
            // any authorization starts.
            val urlManager = AppManager.mediaUrlProvider
            val displaySize: Size = getViewSize()
            val playerType: PlayerType = descriptor.playerType
            val streamUrl: String = try {
                urlManager.getMediaUrl(appContext, descriptor, sessionType, null, playerType, displaySize)
            } catch (e: MediaException) {
                throw IllegalStateException("Wrong params to URL Manager: $e")
            }
            val activity: Activity? = activityRef.get()
            // Authorization subscribes on the io scheduler and delivers on the main thread.
            // SwitchMapper maps the result with the descriptor. LoaderCallback receives it with
            // the session, logger and completion callback, and errors go to errorHandler.
            authObserver = PlaybackAuthorizer.authorize(
                appContext, activity, controller, session, descriptor, streamUrl, mediaController
            )
                .map(SwitchMapper(descriptor, 16))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoaderCallback(this, session, logger, callback), errorHandler) as ConsumerSingleObserver<*>
        }
    }

    /**
     * Resolves a request into a MediaSource off the main thread. The source, paired with the
     * params, goes to DispatchCallback together with the previous session and the action. A load
     * still running is disposed first, so only the newest request delivers.
     */
    fun loadSession(
        context: Context,
        mediaSessionParams: MediaSessionParams,
        epgSwappedChannels: Boolean,
        action: Action?
    ) {
        val prevContent: MediaSource? = currentSession
        val previousObserver = prepareObserver
        if (previousObserver != null) {
            DisposableHelper.dispose(previousObserver)
            prepareObserver = null
        }
        val liveMediaType: MediaConstants.MEDIA_TYPE? = mediaSessionParams.mediaType
        val requestId: String? = mediaSessionParams.id
        // Catch-up: the recording is fetched first and fed into a recording-type flow marked as
        // catch-up, whose source RecordingSourceMapper maps.
        val singles = if (mediaSessionParams.isCatchup) {
            val registry = RetryRegistry()
            val sourceParams = MediaSourceFlow.Params(MediaConstants.MEDIA_TYPE.RECORDING, requestId)
            sourceParams.isCatchup = true
            val flow = MediaSourceFlow(sourceParams)
            val recordingSingle = RecordingUtils.fetchRecording(requestId)
            val function = SessionFunction(flow, 14)
            SingleFlatMap(recordingSingle, function).toObservable()
                .flatMap(RecordingSourceMapper(registry, context), LogCombiner(13)).firstOrError()
        } else if (MediaConstants.MEDIA_TYPE.LIVE == liveMediaType && !epgSwappedChannels) {
            val registry = RetryRegistry()
            val sourceParams = MediaSourceFlow.Params(MediaConstants.MEDIA_TYPE.LIVE, requestId)
            sourceParams.allowCache = false
            MediaSourceFlow(sourceParams).load()
                .flatMap(LiveSourceMapper(registry, context), ResultCombiner(21)).firstOrError()
        } else {
            val registry = RetryRegistry()
            val sourceParams = MediaSourceFlow.Params(liveMediaType, requestId)
            MediaSourceFlow(sourceParams).load().flatMap(
                ChainedFunction(8, registry, context) as io.reactivex.rxjava3.functions.Function<MediaSource, Observable<Any>>,
                ResultCombiner(21)
            ).firstOrError()
        }
        // Each branch keeps only its first result through firstOrError; a flow that completes
        // empty reaches errorHandler as NoSuchElementException.
        val pairer = ParamsPairer(mediaSessionParams, 27)
        prepareObserver = SingleMap(singles, pairer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DispatchCallback(this, prevContent, mediaSessionParams, action, 4),
                errorHandler
            ) as ConsumerSingleObserver<*>
    }

    /**
     * Joins the engine's debug lines, each preceded by a newline, so lines a and b give newline a
     * newline b. Returns {} when there is no player, no engine or no lines.
     */
    fun getDebugInfo(): String {
        val currentPlayer = player
        if (currentPlayer != null) {
            val engine = currentPlayer.playback
            val lines: Array<String> = if (engine != null) engine.getDebugLines() else emptyArray()
            if (StringUtils.isNotEmptyArray(lines)) {
                val builder = StringBuilder()
                for (line in lines) {
                    builder.append('\n')
                    builder.append(line)
                }
                return builder.toString()
            }
        }
        return "{}"
    }

    fun addListener(sessionListener: SessionListener) {
        listeners.add(sessionListener)
    }

    /**
     * Removing a listener that is not queued changes nothing.
     */
    fun removeListener(sessionListener: SessionListener) {
        listeners.remove(sessionListener)
    }

    /**
     * Restarts a program's channel as live at livePlayTime, an absolute time turned into an offset
     * into the program. For example, a program starting at 1000 and a livePlayTime of 1450 put 450
     * into the live URI. The engine's state is saved first, the current configuration is reused,
     * and the call must come from the main thread, as startPlaybackForUri requires.
     */
    fun switchToLive(program: ProgramData, livePlayTime: Long) {
        Logger2.getInstance()
            .debug(
                "MediaSession",
                "Switch to live: seek to absolute timestamp {} (current time is {})",
                livePlayTime,
                TimeUtils.now()
            )

        val channelId = program.channel_id
        val startPosition = livePlayTime - program.start_time
        val liveLinearUri: Uri =
            Uri.parse(ModulePathResolver.buildMediaUri(MediaConstants.MEDIA_TYPE.LIVE, channelId, startPosition, false))

        val currentPlayer: BasePlayer? = player
        if (currentPlayer != null) {
            val engine = currentPlayer.playback

            playerState = if (engine != null) {
                engine.getPlayerState()
            } else {
                PlayerState.CLOSED
            }
        }
        startPlaybackForUri(liveLinearUri, configuration)
    }

    /**
     * Builds a background, non-interactive configuration that is not fullscreen, with no controls,
     * no restarts and no metrics. Only the screen name and screen id are carried over from the
     * current configuration.
     */
    fun createMinimalConfiguration(): PlaybackConfiguration {
        val screenName = configuration.screenName
        val playbackConfiguration = PlaybackConfiguration()
        playbackConfiguration.fullscreen = false
        playbackConfiguration.interactive = false
        playbackConfiguration.allowRestart = false
        playbackConfiguration.showControls = false
        playbackConfiguration.reportMetrics = false
        playbackConfiguration.screenName = screenName
        playbackConfiguration.screenId = configuration.screenId
        playbackConfiguration.minimal = true
        playbackConfiguration.background = true
        return playbackConfiguration
    }

    /**
     * Kept while a start-over or catch-up request plays. Only onMetadataChanged and onLiveSeek
     * act, and each removes this listener from the queue and clears sessionListener.
     */
    inner class PlaybackSessionListener : SessionListener {
        override fun onReleased() {
        }

        override fun onPlaybackStarted() {
        }

        override fun onMetadataChanged() {
            val currentSessionProgram: ProgramData? = currentSession!!.getProgram()

            val currentSessionRecording: Recording? = currentSession!!.getRecording()

            // The listener goes once the session lacks a program or a recording, or its program
            // has catch-up enabled. It stays only for a recording whose program has catch-up
            // disabled, and currentSession must be set.
            if (currentSessionProgram == null || currentSessionRecording == null || currentSessionProgram.is_catchup_enabled) {
                val listener = sessionListener
                if (listener != null) {
                    removeListener(listener)
                    sessionListener = null
                }
            }
        }

        override fun onTracksChanged(tracks: List<AudioSettings>?, selected: AudioSettings?) {
        }

        override fun onPrepared() {
        }

        override fun onPaused() {
        }

        override fun onStopped() {
        }

        override fun onChannelChanged(channel: Channel?, mediaSessionType: MediaSessionType?, movedToEPG: Boolean) {
        }

        override fun onRecordingProgress(seekPosition: Int, recordingPlaybackCompletedDuration: Long) {
        }

        override fun onLiveProgress(liveProgrammeCompletedDuration: Long, scrubberPosition: Long) {
        }

        override fun onLiveSeek(liveSeekTime: Long) {
            // Removal needs a player, as the !! requires, whose engine is in PLAY, and a host
            // fragment reporting the live edge.
            val engine = player!!.playback
            if (engine != null && engine.getPlayerState() == PlayerState.PLAY) {
                val hostFragment = fragment
                // Once playback is playing at the live edge, the listener is dropped. The fragment
                // came from the host, so the cast back to PlayerFragment holds.
                if (hostFragment != null && (hostFragment as PlayerFragment).isAtLiveEdge()) {
                    val listener = sessionListener
                    if (listener != null) {
                        removeListener(listener)
                        sessionListener = null
                    }
                }
            }
        }

        override fun onError(error: PlayerError?, info: MediaError?) {
        }

        override fun onPlaybackInfo(info: MediaError?) {
        }

        override fun onTimedMetadata(bytes: ByteArray?) {
        }
    }
}
