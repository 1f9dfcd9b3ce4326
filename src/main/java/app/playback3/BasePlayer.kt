/*
 * Drives one media session's playback engine and turns its events into stats, metrics and listener
 * calls. setPosition must run on the main thread: it builds a PlayerConfig around a process-wide
 * OkHttp client, creates a PlaybackInstance, and asks the stream resolver for the stream. It
 * passes a PlaybackEventHandler made from this player, the volume and the config. Engine callbacks
 * (onPlaying, onPaused, onEndOfMedia, onError, onEnded) update shared play-time counters and post
 * follow-up tasks to the main-thread handler. Stopping runs as stopPlayback, then onStopped, then
 * onEnded releasing the stream session. The companion holds state every player shares: init
 * params, the HTTP client and cache, and the session id stamped on errors.
 */
package app.playback3

import app.auth.listener.TokenStatusListener
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.core.Completable
import app.playback.MultiTaskCallback
import app.playback.ActionRunnable2
import app.compat.ReceiverRegistration
import app.device.AudioDeviceCompat
import app.dispatch.AppUtils
import app.dispatch.SwitchTask
import surfaces.VideoSurface
import app.engine.NativePlayer
import app.engine.PlayerConfig
import app.engine.PlayerEventListener
import app.engine.config.EngineSettings
import views.FrameLayoutSurface
import app.engine.impl.PlaybackInstance
import app.engine.stats.MediaStatsReport
import audio.AudioSettings
import subtitles.SubtitleTrack
import app.errors.ErrorTask
import app.media2.CaptionState
import app.media2.PlaybackController
import app.media2.PlaybackListener
import app.mediasession.callback.MediaSession
import app.mediasession.callback.CustomActionHandler
import app.connect.factories.HttpClientOptions
import app.network.HeaderProvider
import app.network.interceptors.HeaderInterceptor
import app.network.interceptors.ResponseInterceptor
import playback.progress.ProgressMilestoneTracker
import app.resources.StringLookup
import schedulers.SchedulerProvider
import app.drm.DispatchTask
import app.velvolix.ContentBindingHelper
import org.slf4j.LoggerFactory
import media.config.MediaConfig
import media.config.MediaInitParams
import player.StreamResolver
import garvetix.timing.MediaError

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Size
import android.util.TimingLogger

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthResult
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.mediaInfo
import com.symerex.client.connect.core.log.event.media.PlaybackEndedEvent
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener
import com.symerex.client.connect.core.media.streammanager.StreamSessionListener
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.trickery.DebugOverlay
import com.symerex.client.connect.core.util.AudioDeviceListener
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.core.util.PreferencesManager

import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.MobiAudioTrackType
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.TimeUtils
import com.symerex.client.workerqueue.WorkerQueue

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONException
import org.slf4j.Logger

/**
 * Abstract base player for a single media session.
 */
abstract class BasePlayer(
    @JvmField val mediaSession: MediaSession,
    @JvmField val context: Context,
    activity: Activity?,
    @JvmField val playbackParams: MediaConfig,
    @JvmField val streamSessionManager: StreamSessionManager?,
    @JvmField val sessionId: String
) : PlayerEventListener, StreamSessionListener {
    @JvmField var bufferingCause: PlayerBufferingCause? = null
    /**
     * Per-playback metrics record. sendUpdateBufferTime and onPlaybackPlaying dereference it with
     * !!, so it must be assigned before stats or the first playing event arrive. onStopped treats
     * null as no metrics.
     */
    @JvmField var garvetixMetrics: MediaError? = null
    /**
     * updateProgramData writes content info only when both this and programData are set.
     */
    @JvmField var currentEpgEntry: Channel? = null
    @JvmField var programData: ProgramData? = null
    /**
     * Set by preparePlayback when the lifecycle listener is added. onEnded uses it to remove that
     * listener, so it stays null if no prepare succeeded.
     */
    @JvmField var lifecycle: AppLifecycle? = null
    @JvmField var blackoutOverlay: BlackoutOverlayView? = null
    /** The blackout overlay shows without the blackout being logged (state and BlackoutShownEvent). */
    @JvmField var silentBlackout: Boolean = false
    /**
     * The engine. It is null until setPosition creates it, and setPosition sets it back to null
     * when creation or stream resolution throws. Most methods do nothing without it.
     */
    @JvmField var playback: NativePlayer? = null
    /** The player and view options of the configuration this player was created for. */
    @JvmField var options: Bundle? = null
    @JvmField var viewOptions: Bundle? = null

    /**
     * Created and registered only on the first successful setPosition of a MAIN session; later
     * calls reuse it.
     */
    @JvmField var hdmiListener: PlaybackHDMIListener? = null
    /**
     * Created in setPosition for MAIN sessions before the engine is built, so the later !! in the
     * focus request holds for MAIN.
     */
    @JvmField var audioFocusHandler: AudioFocusHandler? = null

    /**
     * Taken from the configuration in prepare; onPlaying adds a split to it when present.
     */
    @JvmField var timingLogger: TimingLogger? = null

    /**
     * onStarted clears it, and the first playing event sets it. onPlaybackPlaying treats that
     * false-to-true change as the start of a new stats session. onBackground passes it to
     * onStopped as the log flag.
     */
    @JvmField var isPlaying = false

    /**
     * Last engine position in whole seconds read by getMediaTime; seek saves it as the seek
     * origin.
     */
    @JvmField var lastRecordedMediaTime: Long = 0
    @JvmField var isReady: Boolean = true

    /**
     * Set by onError; onStopped then records an ERROR end reason instead of USER/STOP.
     */
    @JvmField var hasError: Boolean = false
    /**
     * Cleared at every start attempt in setPosition.
     */
    @JvmField var endedForError: Boolean = false
    /** Set once the media played to its end (EndOfMediaTask); a stop after that adds no recent. */
    @JvmField var ended: Boolean = false

    // playback values
    @JvmField var playbackPosition: Long = 0
    /**
     * When true, setPosition logs a warning and returns without creating an engine.
     */
    @JvmField var isTerminated: Boolean = false

    @JvmField var audioTrackList: MutableList<AudioSettings>? = null
    @JvmField var audioTrack: AudioSettings? = null

    @JvmField var captionTrack: SubtitleTrack? = null
    /**
     * Copied from the configuration's minimal flag by prepare. When true, stats resets, end
     * reasons and media info updates are skipped.
     */
    @JvmField var isPreviewMode: Boolean = false

    /**
     * True from a playing event until stopPlayback or scheduleRetry. getMediaTime reads the engine
     * position only while it is set.
     */
    @JvmField var playbackActive: Boolean = false
    /**
     * Target of the last seek in seconds, or -1 when none. getMediaTime reports it in place of the
     * real position until the stream catches up.
     */
    @JvmField var pendingSeekTimestamp: Long = -1
    /**
     * Media time in seconds when that seek was issued, or -1 when none.
     */
    @JvmField var pendingSeekSourceTimestamp: Long = -1

    @JvmField val loginController: LoginController = AppManager.getLoginController()
    /**
     * Supplies fresh tokens to tokenListener. The listener is registered in preparePlayback and
     * unregistered in stopPlayback.
     */
    @JvmField val authController: AuthController = AppManager.appDependencies.getAuthController()

    /**
     * Per-video stats, reset and stamped alongside the global and playback stats.
     */
    @JvmField val videoStats: MediaStats = MediaStats()
    /**
     * This playback's stats; doMediaComplete sends them in the PlaybackEndedEvent.
     */
    @JvmField val playbackStats: MediaStats = MediaStats()
    /** This player's media stats (the same object as [playbackStats]). */
    @JvmField val mediaStats: MediaStats = playbackStats

    /**
     * Copy-on-write, so callbacks can iterate it while another thread adds or removes. The add and
     * remove methods also synchronize on it.
     */
    @JvmField val listeners: CopyOnWriteArraySet<PlaybackListener> = CopyOnWriteArraySet()

    // lifecycle listener: stops stats logging when the app goes to background
    @JvmField val lifecycleListener = object : AppLifecycleListener {
        // Without an engine nothing happens. Otherwise the monitor's channel and position are
        // always cleared, but stop stats are logged only for a playing or paused engine while the
        // app lifecycle reports BACKGROUND.
        override fun onBackground(waitForLock: Boolean) {
            val player = playback ?: return

            val playerState = player.getPlayerState()
            if (AppManager.lifecycle.state == AppLifecycle.State.BACKGROUND
                &&
                (playerState == PlayerState.PLAY || playerState == PlayerState.PAUSED)
            ) {
                // Passes isPlaying, so stop stats are logged only if this playback had reached the
                // playing state.
                this@BasePlayer.onStopped(isPlaying)
            }

            val playbackMonitor = mediaSession.playbackMonitor
            playbackMonitor.channel = null
            playbackMonitor.position = -1L
        }

        // A paused engine when the app returns counts as a new playback session: global stats are
        // reset and the subclass hook runs.
        override fun onForeground(launchedFromStandby: Boolean, launchedFromBackground: Boolean) {
            if (isPaused) {
                Logger2.getInstance().mediaStats.resetMediaStatsInfo()
                onNewPlaybackSession()
            }
        }
    }

    /**
     * Registered in preparePlayback and unregistered in stopPlayback. On each refresh it pushes
     * the controller's current token into the running engine.
     */
    @JvmField val tokenListener: TokenStatusListener = object :
        TokenStatusListener {
        override fun onTokenCleared() {}

        override fun onTokenRefreshFailed(refreshResult: AuthResult) {}

        override fun onTokenRefreshed(refreshResult: AuthResult?) {
            val newToken = authController.getAuthToken()
            LOG.info("attempting to set new access token on player")
            val player = playback
            if (player != null) {
                player.setAccessToken(newToken)
                LOG.info("access token set successful!")
            } else {
                LOG.info("could not set new access token! mPlayer == null!")
            }
        }
    }

    /**
     * Accumulates played time in ms between a playing event and the next pause or stop. Example:
     * playing at 10000 and pausing at 14000 adds 4000; resuming at 20000 and stopping at 23000
     * adds 3000. onStopped then moves 7000 into playDuration and resets this to 0.
     */
    @JvmField var pausedDuration: Long = 0
    /**
     * Time of the latest playing event, or 0 when no play time is being counted. The 0 check keeps
     * a pause followed by a stop from adding the same stretch twice.
     */
    @JvmField var playStartTime: Long = 0
    /**
     * Stamped by onStarted. The first playing event turns the gap into the metrics' startupTime
     * and zeroes this, so only that first event counts.
     */
    @JvmField var startupTime: Long = 0
    /**
     * Main-thread handler. Engine callbacks post their follow-up tasks here, and stopPlayback runs
     * on it.
     */
    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Weak, so the player does not keep its activity alive; setPosition aborts once it has been
     * cleared.
     */
    @JvmField val activityRef: WeakReference<Activity?> = WeakReference(activity)

    /**
     * Seeded from the config and sent in the PlaybackEndedEvent.
     */
    @JvmField var contentId: String? = playbackParams.contentId

    /**
     * Surface handed to the engine by preparePlayback; chosen once in init.
     */
    @JvmField val videoSurface: VideoSurface

    /**
     * Runs in declaration order, after the fields above and before sessionType. A null session
     * surface throws here.
     */
    init {
        // prefer the VideoView inside a view-based surface when there is one
        var binding: VideoSurface = mediaSession.surface!!
        // A VideoView found under the "VideoView" tag replaces the surface. Otherwise the
        // session's surface is used as is.
        if (binding is FrameLayoutSurface) {
            val view = binding.findView()
            if (view != null) {
                val videoView: VideoView? = view.findViewWithTag<VideoView>("VideoView")
                if (videoView != null) {
                    binding = VideoSurface(videoView)
                }
            }
        }
        videoSurface = binding
    }

    @JvmField val sessionType: MediaSessionType = mediaSession.sessionType
    @JvmField val playerType: PlayerType = playbackParams.playerType
    /**
     * Resolver obtained once at construction; setPosition asks it to resolve the stream.
     */
    @JvmField val streamResolver: StreamResolver = AppManager.appDependencies.streamResolverProvider.get()
    /**
     * View size captured once at construction and passed to the resolver.
     */
    @JvmField val surfaceSize: Size = mediaSession.getViewSize()
    /**
     * Milestone tracker built around this player. stopPositionUpdates and stopPlayback cancel its
     * pending milestoneCheck on the tracker's handler.
     */
    @JvmField val progressMilestoneTracker: ProgressMilestoneTracker =
        ProgressMilestoneTracker(ContentBindingHelper(this, 27))

    /**
     * Readies this player for the session's configuration before playback starts: a minimal
     * (preview) configuration keeps the player out of the stats and recents, and the start is
     * timed with the configuration's logger.
     */
    fun prepare(configuration: PlaybackConfiguration) {
        isPreviewMode = configuration.minimal
        timingLogger = configuration.timingLogger
    }

    /**
     * Marks the start of a playback attempt. It clears isPlaying so the next playing event opens a
     * new stats session, and outside preview it marks both stats as not yet ended. It then stamps
     * startupTime for the startup measurement and hands the current metrics to each listener.
     */
    open fun onStarted() {
        isPlaying = false
        Logger2.getInstance().debug("e", "onStarted()")
        if (!isPreviewMode) {
            val mediaStats = Logger2.getInstance().mediaStats
            val reason = MediaStats.EndReason.PLAYBACK_NOT_ENDED
            mediaStats.setEndReason(reason)
            playbackStats.setEndReason(reason)
        }
        startupTime = TimeUtils.now()

        for (listener in listeners) {
            listener.onError(garvetixMetrics)
        }
    }

    /**
     * Removes the lifecycle listener, then runs the stream session release subscribed on
     * SchedulerProvider's scheduler. Without a manager, an empty Completable completes at once, so
     * the SwitchTask kind 14 follow-up runs either way. Errors are logged by PlaybackErrorLogger
     * and then turned into completion by onErrorComplete.
     */
    override fun onEnded() {
        val appLifecycle = lifecycle
        if (appLifecycle != null) {
            appLifecycle.removeListener(lifecycleListener)
        }
        val manager = streamSessionManager
        val release: Completable
        if (manager != null) {
            val action = ActionRunnable2(manager, 22)
            release = CompletableFromAction(action)
        } else {
            release = CompletableEmpty.INSTANCE
        }
        val chain = release.subscribeOn(SchedulerProvider.scheduler()).doOnComplete(SwitchTask(this, 14))
            .doOnError(PlaybackErrorLogger(13))
        chain.onErrorComplete().subscribe()
    }

    /**
     * Called by preparePlayback once the engine is prepared, and does nothing in preview mode.
     * Otherwise it refreshes media info, resets the global, video and playback stats, and stamps
     * each with the current position. The global and playback stats also get the start timestamp.
     */
    open fun resetMediaStats() {
        val metrics = garvetixMetrics
        if (!isPreviewMode) {
            Logger2.getInstance().mediaInfo.update(playbackParams, metrics)
        }
        if (isPreviewMode) {
            return
        }
        Logger2.getInstance().mediaStats.resetMediaStatsInfo()
        videoStats.resetMediaStatsInfo()
        playbackStats.resetMediaStatsInfo()
        Logger2.getInstance().mediaStats.VideoStartPosition = getCurrentPosition().toString()
        videoStats.VideoStartPosition = getCurrentPosition().toString()
        playbackStats.VideoStartPosition = getCurrentPosition().toString()
        Logger2.getInstance().mediaStats.updateMediaStartedTimestamp()
        playbackStats.updateMediaStartedTimestamp()
    }

    /**
     * Folds one engine stats report into the metrics. The first report for a track registers it
     * with count 0 and its bitrate. Every report, that first one included, then increments the
     * track's count and records its timestamp. Example: the first report for track 3 at 2000 kbps
     * leaves count 1 and, with a lower starting peak, peak 2000 on track 3. A later 1500 kbps
     * report raises the count to 2 and leaves the peak alone.
     */
    fun sendUpdateBufferTime(stats: MediaStatsReport) {
        Logger2.getInstance().info("e", "onMediaStats() : stats = %s", stats.toString())

        // garvetixMetrics must be set before stats arrive, or this throws.
        val metrics = garvetixMetrics!!
        metrics.streamInfo = stats.streamInfo
        val trackId = stats.trackId
        val bitrate = stats.bitrate
        val trackCounts = metrics.trackCounts
        if (!trackCounts.containsKey(trackId)) {
            trackCounts[trackId] = 0
            metrics.trackBitrates[trackId] = bitrate
        }

        val currentMetrics = garvetixMetrics!!
        val currentBitrate = stats.bitrate
        val timestamp = stats.timestamp
        val counts = currentMetrics.trackCounts
        // Always true at this point, since the block above adds a missing track.
        if (counts.containsKey(trackId)) {
            counts[trackId] = (counts[trackId] as Int) + 1
            currentMetrics.lastTrackTimestamp = timestamp
        }
        if (currentBitrate > currentMetrics.peakBitrate) {
            currentMetrics.peakBitrateTrack = trackId
            currentMetrics.peakBitrate = currentBitrate
        }
        val postedMetrics = garvetixMetrics
        // The report and metrics are then handed to DispatchTask on the main thread.
        mainHandler.post(DispatchTask(this, stats, postedMetrics, 2))
    }

    /**
     * Reports a milestone to the playback util, flagged with preview mode, then to every listener;
     * onMilestoneReached routes here.
     */
    fun send(serviceId: String, contentId: String, milestoneTime: Long) {
        MediaPlaybackUtil.reportMilestone(
            milestoneTime, serviceId, null,
            isPreviewMode
        )
        for (listener in listeners) {
            listener.onMilestone(serviceId, contentId, milestoneTime)
        }
    }

    fun removePlaybackEventListener(toRemove: PlaybackListener) {
        synchronized(listeners) { listeners.remove(toRemove) }
    }

    /**
     * time is in seconds and the engine takes ms, hence 1000L * time. Only a playing or paused
     * engine seeks; otherwise the call is dropped without a log of the reason.
     */
    fun seek(time: Long) {
        Logger2.getInstance().info("e", "called seek({}) seconds", time)

        val player = playback
        if (player != null) {
            val state = player.getPlayerState()
            if (state == PlayerState.PLAY || state == PlayerState.PAUSED) {
                try {
                    playback!!.seek(1000L * time)
                    // Saves the origin (last media time read by getMediaTime) and the target so
                    // getMediaTime can mask the position. Example: seeking from 120 s to 300 s
                    // stores source 120 and target 300.
                    pendingSeekSourceTimestamp = lastRecordedMediaTime
                    pendingSeekTimestamp = time
                    Logger2.getInstance().info(
                        "e", "set seek position {} from {}",
                        pendingSeekTimestamp,
                        pendingSeekSourceTimestamp
                    )
                    val seekSource = pendingSeekSourceTimestamp
                    val seekTarget = pendingSeekTimestamp
                    Logger2.getInstance().debug("e", "onseek")
                    // Progress handling gets the origin and target on the main thread.
                    mainHandler.post(ProgressTask(this, seekSource, seekTarget))
                } catch (mex: MediaException) {
                    handleMediaInternalError(mex.message, mex.description, mex.errorCode)
                }
            }
        }
    }

    /**
     * Does nothing without an engine; setSuspended and onPlaying route their mute through here.
     */
    open fun setVolume(playerVolume: Float) {
        if (playback != null) {
            playback!!.setVolume(playerVolume)
        }
    }

    /**
     * Start-playback entry point, which must run on the main thread. It aborts if the player is
     * terminated or the activity is gone. Otherwise it builds the engine and asks the resolver for
     * the stream. For MAIN sessions it also hooks display and HDMI changes and takes audio focus.
     */
    fun setPosition(currentPosition: Long, playerVolume: Float) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("should only call startPlayback() from main thread")
        }

        Logger2.getInstance()
            .info("e", "player instance {} startPlayback({}) playbackInstance:{}", this, currentPosition, playback)

        val activity = activityRef.get()
        if (isTerminated || activity == null) {
            Logger2.getInstance().warn(
                "e",
                "startPlayback either terminated {} or has null activity {}",
                isTerminated, activity
            )
            return
        }

        this.playbackPosition = currentPosition
        endedForError = false
        val mainType = MediaSessionType.MAIN
        // The focus handler is made before the engine so the focus request further down finds it.
        if (sessionType == mainType && audioFocusHandler == null) {
            audioFocusHandler = AudioFocusHandler(context)
        }

        val builder = playbackParams
        Logger2.getInstance().info(
            "PLAYBACKSEQUENCE", "Playback position: {}",
            builder.getStartPosition()
        )

        val playerActivity = activityRef.get()
        val initParams = mediaInitParams
        var createdPlayback: NativePlayer? = null
        // The engine is built only with the shared init params set, a SKU id and a live activity.
        // Otherwise createdPlayback stays null and the SKU error below is raised.
        if (initParams != null && builder.getSkuId() != null && playerActivity != null) {
            try {
                val pc = createPlaybackConfig(context, initParams, builder)
                val instance = PlaybackInstance(playerActivity, pc, this)
                playback = instance
                instance.currentSku = builder.getSkuId()
                instance.logInfo("set current SKU = " + instance.currentSku)

                AppManager.appDependencies.streamResolverProvider.get()
                streamResolver.resolve(
                    sessionType,
                    playerType,
                    builder,
                    sessionId,
                    context,
                    PlaybackEventHandler(this, playerVolume, builder), surfaceSize
                )
                // Reached only if creation and the resolve call both returned without a
                // MediaException.
                createdPlayback = playback
            } catch (mex: MediaException) {
                handleMediaInternalError(mex.message, mex.description, mex.errorCode)
            }
        }
        // Assigned again, so a failed attempt leaves playback null instead of a partly set up
        // instance.
        playback = createdPlayback

        // Every failure path ends here with code 400 and the SKU message, in addition to any error
        // already handled in the catch.
        if (createdPlayback == null) {
            Logger2.getInstance().error("BasePlayer", "PlaybackInstance could not be created")
            handleMediaInternalError("SKU ID is null", "", 400L)
        } else {
            Logger2.getInstance().info("BasePlayer", "created new Playback Instance: {}", playback)
            if (sessionType == mainType) {
                // start listening for hdmi and wireless display changes
                if (hdmiListener == null) {
                    val listener = PlaybackHDMIListener(context)
                    hdmiListener = listener
                    val listenerContext = listener.context
                    listener.stateHandler = HDMIListener.StateHandler(listener, listenerContext)
                    // The filter collects display and HDMI state broadcasts from several device
                    // families into one receiver.
                    val filter = IntentFilter()
                    filter.addAction("com.samsung.wfd.STATE_CHANGED")
                    filter.addAction("com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED")
                    filter.addAction("com.motorola.intent.action.externaldisplaystate")
                    filter.addAction("com.lge.bridge.HDMI_STATUS")
                    filter.addAction("android.intent.action.HDMI_PLUG")
                    filter.addAction("HDMI_CABLE_CONNECTED")
                    filter.addAction("HDMI_CABLE_DISCONNECTED")
                    filter.addAction("com.htc.MIRROR_DISPLAY_STATE_CHANGED")
                    filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT")
                    filter.addAction("com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED")
                    filter.addAction("android.intent.action.WIFI_DISPLAY")
                    filter.addAction("com.samsung.intent.action.WIFI_DISPLAY")
                    filter.addAction("com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED")
                    val sdkInt = Build.VERSION.SDK_INT
                    // The HDMI audio plug action is added only below API 23; from 23 on, the
                    // AudioDeviceCallback registered below is used for audio devices.
                    if (sdkInt < 23) {
                        filter.addAction("android.media.action.HDMI_AUDIO_PLUG")
                    }
                    filter.addCategory("android.intent.category.DEFAULT")
                    // Below API 33 the context registers the receiver directly; from 33 on,
                    // registration goes through ReceiverRegistration.
                    if (sdkInt < 33) {
                        listenerContext.registerReceiver(listener, filter)
                    } else {
                        ReceiverRegistration.register(listenerContext, listener, filter)
                    }
                    if (sdkInt >= 23) {
                        // "audio" is the AudioManager service name; a null manager skips the
                        // device callback.
                        val audioManager = listenerContext.getSystemService("audio") as AudioManager?
                        if (audioManager != null) {
                            val callback = AudioDeviceListener(listener)
                            listener.audioDeviceCallback = callback
                            AudioDeviceCompat.registerCallback(audioManager, callback)
                        }
                    }
                    listenerContext.sendBroadcast(Intent("com.lge.bridge.HDMI_STATUS_REQUEST"))
                    hdmiListener!!.callback = MultiTaskCallback(9, this, listener)
                }

                // request audio focus
                val focusListener = audioFocusHandler!!
                // audioFocusHandler is non-null here because MAIN sessions create it earlier in
                // this method.
                val audioManager = focusListener.audioManager
                if (audioManager != null) {
                    // In AudioManager, 3 and 1 are STREAM_MUSIC and AUDIOFOCUS_GAIN.
                    audioManager.requestAudioFocus(focusListener, 3, 1)
                }
                // On non-TV devices, or when forceStateUpdate was set, the media controller is
                // detached. The flag is then cleared, so a forced update applies to this start
                // only.
                if (!AppManager.isTv() || AudioFocusHandler.forceStateUpdate) {
                    val controller = focusListener.mediaController
                    if (controller != null) {
                        CustomActionHandler.detachController(controller, false)
                    }
                }
                AudioFocusHandler.forceStateUpdate = false
            }
        }
    }

    /** Names this player in the logs: its session type and id. */
    val tag: String
        get() = "$sessionType-$sessionId"

    /**
     * Called once an ended player's instance has been cleared (SwitchTask kind 14), before a new
     * playback may be tried; subclasses drop here what they set up for the ended playback.
     */
    open fun scheduleRetry() {
        playbackActive = false
        stopPositionUpdates()
    }

    /** Stops the periodic position (progress milestone) checks until playback starts them again. */
    fun stopPositionUpdates() {
        val tracker = progressMilestoneTracker
        tracker.handler?.removeCallbacks(tracker.milestoneCheck)
    }

    /** Turns the player's audio on ([enabled]) or off, through its volume (mute and audio toggle). */
    open fun setSuspended(enabled: Boolean) {
        setVolume(if (enabled) 1f else 0f)
    }

    /** Adds what was watched to the recents; each player type adds its own kind of content. */
    open fun addRecents() {}

    /**
     * Runs entirely as a posted main-thread task, so it is asynchronous for callers. Milestone
     * checks stop, playbackActive clears and the engine is stopped. The token listener is
     * unregistered last.
     */
    open fun stopPlayback() {
        mainHandler.post {
            Logger2.getInstance().info(
                "e", "player instance {} stopPlayback() playbackInstance:{}",
                this, this.playback
            )
            val tracker = progressMilestoneTracker
            val trackerHandler = tracker.handler
            if (trackerHandler != null) {
                trackerHandler.removeCallbacks(tracker.milestoneCheck)
            }
            this.playbackActive = false
            val player = this.playback
            if (player != null) {
                try {
                    player.stop()
                } catch (mex: MediaException) {
                    Logger2.getInstance().debug("e", mex.message)
                    handleMediaInternalError(mex.message, mex.description, mex.errorCode)
                }
            } else {
                // With no engine to stop, onEnded is called directly to release the stream
                // session.
                onEnded()
            }
            Logger2.getInstance().trace("e", "stopPlayback: unregistering token listener")
            authController.unregisterTokenListener(tokenListener)
        }
    }

    /**
     * Captions follow the global CaptionState flag but are always disabled for inline sessions; a
     * MediaException goes to handleMediaInternalError.
     */
    fun updateCcSettings() {
        Logger2.getInstance().debug("e", "update CC Settings")

        if (playback == null) {
            return
        }
        try {
            if (CaptionState.captionsEnabled && !sessionType.isInline()) {
                playback!!.enableCaptions()
            } else {
                playback!!.disableCaptions()
            }
        } catch (mex: MediaException) {
            handleMediaInternalError(mex.message, mex.description, mex.errorCode)
        }
    }

    final override fun onSessionsAcquired(sessionId: String) {
        Logger2.getInstance().info("e", "Sessions Acquired Successfully")
    }

    final override fun onMilestoneReached(serviceId: String, contentId: String, milestoneTime: Long) {
        send(serviceId, contentId, milestoneTime)
    }

    /**
     * Tells the stream session manager, when there is one, that this player resumed.
     */
    override fun onResumed(instance: PlaybackInstance) {
        if (streamSessionManager != null) {
            streamSessionManager.notifyStreamResumed(this)
        }
        Logger2.getInstance().info("e", "onResumed ")
    }

    fun addPlaybackEventListener(toAdd: PlaybackListener) {
        synchronized(listeners) { listeners.add(toAdd) }
    }

    /**
     * Called by onError after stopPlayback; posts a blackout removal to the main thread.
     */
    open fun onPlaybackFailed() {
        mainHandler.post(
            RemoveBlackoutTask(this, 1)
        )
    }

    /**
     * Builds engine settings from the shared init params and this config, then attaches the shared
     * OkHttp client. On first use, or after cancelAllRequests cleared it, the client is built with
     * 5 s connect and 15 s read timeouts, the shared 50 MB cache, and header and response
     * interceptors. Decoder, buffering, bitrate and track choices come from the config's
     * PlaybackConfiguration.
     */
    fun createPlaybackConfig(
        context: Context,
        initArgs: MediaInitParams,
        builder: MediaConfig
    ): PlayerConfig {
        val customLogDir = initArgs.logDirectory

        val url = "https://" + initArgs.WidevineClientProxyHost
        val config = EngineSettings()
        config.logDirectory = customLogDir
        config.productName = initArgs.Product
        config.productVersion = initArgs.AppVersion
        config.appId = initArgs.AppID
        // The DRM app id reuses the app id.
        config.drmAppId = config.appId
        config.clientId = initArgs.DeviceId

        AppManager.getDeviceType()
        val hardware = Build.HARDWARE
        val device = Build.DEVICE
        val manufacturer = Build.MANUFACTURER
        if (device.equals("g35emmc", ignoreCase = true) && hardware.equals("amlogic", ignoreCase = true)) {
            manufacturer.equals("EXAMPLE", ignoreCase = true)
        }
        (context.getSystemService("phone") as TelephonyManager).phoneType
        config.serverUrl = url
        config.verboseLogging = false
        val mediaLogger = Logger2.getInstance()
        // The client is built once and shared by all players through the companion.
        // cancelAllRequests nulls it, so the next call builds a fresh one.
        if (httpClient == null) {
            val headers = AppManager.getPlaybackHeaders()
            val cacheDir = context.cacheDir
            val file = File(cacheDir, "example_media_cache")
            val clientBuilder = AppManager.getNetworkModule().createHttpClientBuilder(HttpClientOptions())
            val unit = TimeUnit.MILLISECONDS
            clientBuilder.connectTimeout(5000L, unit)
            clientBuilder.readTimeout(15000L, unit)
            // Each new client shares the one cache over the directory, which other players' clients
            // may still use.
            clientBuilder.cache(mediaCache ?: Cache(file, MEDIA_CACHE_BYTES).also { mediaCache = it })
            clientBuilder.addNetworkInterceptor(HeaderInterceptor(HeaderProvider(headers, 2)))
            clientBuilder.addInterceptor(ResponseInterceptor())
            val removeCurlLogger: Boolean = true
            StringLookup.getString(2132018576)
            // drop the curl logging interceptor from the player's client
            if (!removeCurlLogger.equals(null)) {
                val interceptors = clientBuilder.interceptors()
                val iterator = interceptors.iterator()
                while (iterator.hasNext()) {
                    val interceptor = iterator.next() as Interceptor
                    if (interceptor is CurlLoggerInterceptor) {
                        // Removes only the first curl logger found. The break also stops the
                        // iterator from continuing after a direct list removal.
                        interceptors.remove(interceptor)
                        break
                    }
                }
            }
            httpClient = clientBuilder.build()
        }
        val client = httpClient
        val pc = PlayerConfig(config, mediaLogger, client)

        // Hardware decoding only when the config prefers HARDWARE; any other preference leaves it
        // false.
        pc.useHardwareDecoder =
            builder.getPlaybackConfiguration().preferredDecoder == PlaybackConfiguration.PreferredDecoder.HARDWARE

        pc.bufferingProfile = builder.getPlaybackConfiguration().bufferingProfile
        pc.bitrateProfile = builder.getPlaybackConfiguration().bitrateProfile
        pc.trackProfile = builder.getPlaybackConfiguration().trackProfile

        // Inline sessions take the software decoder from the remote inline player config, and
        // MULTIVIEW sessions take the multiview decoder. Other types keep the PlayerConfig
        // default.
        if (sessionType.isInline()) {
            val initConfig = AppManager.clientConfig.getConfigObject(
                InlinePlayerInitConfig::class.java,
                "inlineplayer_config"
            ) as InlinePlayerInitConfig
            pc.videoDecoder = initConfig.softwareVideoDecoder
        } else {
            if (sessionType == MediaSessionType.MULTIVIEW) {
                pc.videoDecoder = builder.getPlaybackConfiguration().multiviewVideoDecoder
            }
        }
        // User's preferred audio track, replaced by an English stereo track when the config forces
        // stereo.
        pc.preferredAudioTrack = PreferencesManager.getInstance().getPreferredAudioTrack()
        pc.localAddress = ClientUtils.getLocalIpAddress()
        if (builder.getPlaybackConfiguration().forceStereoAudio) {
            pc.preferredAudioTrack = AudioSettings("eng", MobiAudioTrackType.STEREO, "eng")
        }

        // With avcOnly, the extra properties are limited to the video/avc MIME type, and only if
        // they exist. A JSON failure is only logged and the config goes on without the
        // restriction.
        val extraProps = builder.getExtraProperties()
        if (builder.getPlaybackConfiguration().avcOnly) {
            try {
                extraProps?.setVideoMimeTypePreferences(JSONArray("[\"video/avc\"]"))
            } catch (e: JSONException) {
                Logger2.getInstance().error("e", "failed to setVideoMimeTypePreferences for AVC only")
            }
        }
        if (extraProps != null) {
            pc.extraProperties = extraProps
        }

        return pc
    }

    /**
     * disconnect is passed straight to the engine; does nothing without an engine.
     */
    open fun setPause(disconnect: Boolean) {
        if (playback != null) {
            playback!!.pause(disconnect)
        }
    }

    override fun onEndOfMedia() {
        Logger2.getInstance().info("e", "endOfMediaEvent ")
        notifyEndOfMedia()
    }

    fun updateProgramData() {
        if (currentEpgEntry != null && programData != null) {
            Logger2.getInstance().contentInfo.update(currentEpgEntry, programData)
        }
    }

    /** The engine's position in milliseconds, or 0 without an engine. */
    fun getVideoPosition(): Long = playback?.getCurrentPosition() ?: 0L

    /**
     * Returns media time in seconds and hides the real position during a pending seek. Forward
     * seek: the target is reported until the stream passes the origin. Example: with source 120
     * and target 300, reads of 118 or 120 return 300, and a read of 125 clears the seek and
     * returns 125. Backward seek: the target is reported while the stream sits at the origin or at
     * 0, and any other reading clears it.
     */
    fun getMediaTime(): Long {
        val player = playback
        if (player != null) {
            if (playbackActive) {
                try {
                    // The engine position is in ms and integer division truncates, e.g. 125900
                    // gives 125.
                    lastRecordedMediaTime = player.getCurrentPosition() / 1000
                    // When there is a pending seek, we mask the media time until
                    // the stream reaches the seek target or until it is past the current seek origin.
                    if (pendingSeekTimestamp - pendingSeekSourceTimestamp > 0) {
                        if (lastRecordedMediaTime > pendingSeekSourceTimestamp) {
                            pendingSeekTimestamp = -1L
                            pendingSeekSourceTimestamp = -1L
                        } else {
                            return pendingSeekTimestamp
                        }
                    } else if (pendingSeekTimestamp - pendingSeekSourceTimestamp < 0) {
                        if (lastRecordedMediaTime == pendingSeekSourceTimestamp || lastRecordedMediaTime == 0L) {
                            return pendingSeekTimestamp
                        } else {
                            pendingSeekTimestamp = -1L
                            pendingSeekSourceTimestamp = -1L
                        }
                    }
                } catch (e: Exception) {
                    // A failed read leaves the last recorded value, which is returned below.
                    Logger2.getInstance().error("e", "Failed to getMediaTime() with exception {}", e.message)
                }
            } else {
                // Before a playing event sets playbackActive, a pending seek target is reported as
                // is.
                if (pendingSeekTimestamp != -1L) {
                    // report the pending seek target while the stream starts up
                    return pendingSeekTimestamp
                }
            }
        }
        return lastRecordedMediaTime
    }

    /**
     * Hands the URL and surface to the engine with the config's start position in ms. Negative
     * starts clamp to 0, e.g. -5 gives 0 and 90 gives 90000. It then sets the volume, registers
     * the token and lifecycle listeners, and resets stats. A MediaException skips every step still
     * left, and playback must already be set or the !! throws.
     */
    open fun preparePlayback(url: String, volume: Float, params: MediaConfig) {
        try {
            playback!!.prepare(url, videoSurface, Math.max(0L, params.getStartPosition()) * 1000L)
            playback!!.setVolume(volume)
            Logger2.getInstance().debug("e", "registering token status listener")
            authController.registerTokenListener(tokenListener)
            val appLifecycle = AppManager.lifecycle
            lifecycle = appLifecycle
            appLifecycle.addListener(lifecycleListener)
            resetMediaStats()
        } catch (mex: MediaException) {
            handleMediaInternalError(mex.message, mex.description, mex.errorCode)
        }
    }

    /**
     * onForeground uses this to decide whether returning to the app starts a new session.
     */
    val isPaused: Boolean
        get() = playback != null && playback!!.getPlayerState() == PlayerState.PAUSED

    /**
     * Called from onPlaybackPlaying on every playing event of a session other than MAIN; empty by
     * default.
     */
    open fun onPlayingEventOnce() {}

    /**
     * Logs program info and a PlaybackEndedEvent with this playback's stats. It holds the global
     * logger's lock, so no other block synchronized on the logger runs between the two writes.
     */
    open fun doMediaComplete() {
        synchronized(
            Logger2.getInstance()
        ) {
            updateProgramData()
            Logger2.getInstance().logEvent(
                PlaybackEndedEvent(
                    playbackStats, "NA", contentId,
                    sessionType.toString()
                )
            )
        }
    }

    /**
     * Closes out play time and stats. Running play time is folded into pausedDuration and moved
     * into the metrics' playDuration. Outside preview, the end reason is set. Only with
     * logVideoStopped and metrics present are last positions, buffering totals and stats logged
     * and the PlaybackEndedEvent sent.
     */
    open fun onStopped(logVideoStopped: Boolean) {
        var totalBufferingTime = 0L
        if (playStartTime > 0L) {
            val playedDuration = pausedDuration
            pausedDuration = TimeUtils.now() - playStartTime + playedDuration
            playStartTime = 0L
        }
        val metrics = garvetixMetrics
        if (metrics != null) {
            metrics.playDuration = pausedDuration
            pausedDuration = 0L
        }
        if (isPreviewMode) {
            return
        }
        val stats = playbackStats
        if (hasError) {
            // An error code of -1 is reported as NA; without metrics the code is null.
            val errorCode: String?
            if (metrics != null) {
                val code = metrics.errorCode
                if (code != -1L) {
                    errorCode = java.lang.Long.toString(code)
                } else {
                    errorCode = "NA"
                }
            } else {
                errorCode = null
            }
            val mediaStats = Logger2.getInstance().mediaStats
            val reason = MediaStats.EndReason.ERROR
            mediaStats.setEndReason(reason, errorCode)
            stats.setEndReason(reason, errorCode)
        } else {
            val mediaStats = Logger2.getInstance().mediaStats
            val reason = MediaStats.EndReason.USER
            mediaStats.setEndReason(reason, "STOP")
            stats.setEndReason(reason, "STOP")
        }
        val currentMetrics = garvetixMetrics
        if (logVideoStopped && currentMetrics != null) {
            Logger2.getInstance().info("e", "log video stopped")
            Logger2.getInstance().mediaStats.updateMediaLastTimestamp()
            videoStats.updateMediaLastTimestamp()
            stats.updateMediaLastTimestamp()
            Logger2.getInstance().mediaStats.VideoLastPosition = java.lang.Long.toString(getCurrentPosition())
            videoStats.VideoLastPosition = java.lang.Long.toString(getCurrentPosition())
            stats.VideoLastPosition = java.lang.Long.toString(getCurrentPosition())
            // Example: buffering durations [1200, 800] give bufferingInfo(2000, 2).
            val bufferingInfo = Logger2.getInstance().bufferingInfo
            val durations = currentMetrics.bufferingDurations
            if (!durations.isEmpty()) {
                for (duration in durations) {
                    totalBufferingTime += duration
                }
            }
            bufferingInfo.update(totalBufferingTime, durations.size)
            Logger2.getInstance().mediaStats.update(currentMetrics)
            stats.update(currentMetrics)
            // Always true here, because preview mode returned earlier.
            if (!isPreviewMode) {
                Logger2.getInstance().mediaInfo.update(playbackParams, currentMetrics)
            }
            doMediaComplete()
            // Counts are cleared after the event so the next playback starts from zero; the debug
            // overlay's ad info is reset too.
            Logger2.getInstance().mediaStats.clearCounts()
            stats.clearCounts()
            DebugOverlay.lastAdPeriodId = null
            DebugOverlay.adCount = 0
            DebugOverlay.lastAdTimeMillis = -1L
            Logger2.getInstance().debug("DebugOverlay", "HMM Ad Info reset.")
        }
    }

    /**
     * Posts EndOfMediaTask kind 1 to the main thread; onPlaybackPlaying posts kind 0 of the same
     * task.
     */
    open fun notifyEndOfMedia() {
        mainHandler.post(EndOfMediaTask(this, 1))
    }

    // When media playback fails, stop the player so it does not get stuck
    override fun onError(errorCode: Long, description: String?) {
        // The code is logged in hex, e.g. 255 prints as 0xff.
        Logger2.getInstance().error(
            "e",
            "onMediaInternalError() : description = {} : " +
                    "errorCode = 0x{}", description, java.lang.Long.toHexString(errorCode)
        )

        // hasError makes onStopped record an ERROR end reason. stopPlayback posts to the same
        // handler, so its task runs before the blackout removal posted next.
        hasError = true
        Logger2.getInstance().debug("e", "onMediaInternalError() calling stopPlayback()")
        this.stopPlayback()
        this.onPlaybackFailed()
    }

    /**
     * Any code but the two listed is fatal. The global and playback stats take the shared session
     * id, and every request on the shared client is cancelled, which also drops the client. An
     * ErrorTask is then posted to the main thread. The two listed codes are only logged as
     * warnings, and the stuck-buffering message is also recorded as an exception.
     */
    open fun handleMediaInternalError(message: String?, description: String?, errorCode: Long) {
        // these two codes are treated as recoverable warnings
        if (errorCode != 2147549186L && errorCode != 2147549185L) {
            Logger2.getInstance().mediaStats.updatePlaybackSessionID(playbackSessionId)
            playbackStats.updatePlaybackSessionID(playbackSessionId)
            cancelAllRequests()
            mainHandler.post(ErrorTask(this, message, errorCode, 1))
            return
        }
        if (message != null && message.contains("Playback stuck buffering and not loading")) {
            Crashlytics.recordException(MediaException(errorCode, message))
        }
        Logger2.getInstance()
            .warn("e", "warning: recoverable exception happened: {}, code = {} ", message, java.lang.Long.toHexString(errorCode))
    }

    /**
     * Adds running play time to pausedDuration and posts a state update. It also schedules the
     * stream manager's pause timeout 300 s out unless it is already underway or scheduled.
     * Synchronizing on the manager keeps the check and the schedule together against another
     * caller.
     */
    open fun onPlaybackPaused() {
        Logger2.getInstance().info("e", "onPaused()")
        if (playStartTime > 0L) {
            val playedDuration = pausedDuration
            pausedDuration = TimeUtils.now() - playStartTime + playedDuration
            playStartTime = 0L
        }
        val manager = streamSessionManager
        if (manager != null) {
            synchronized(manager) {
                Logger2.getInstance()
                    .debug("StreamSessionManager", "stream pause notified to stream session manager")
                val pauseTask = manager.pauseTimeoutTask
                if (!pauseTask.work.isUnderwayOrScheduled()) {
                    WorkerQueue.ScheduledTask.schedule(pauseTask, 300, TimeUnit.SECONDS)
                }
            }
        }
        mainHandler.post(PlayerStateTask(this, 2))
    }

    override fun onPaused() {
        Logger2.getInstance().info("e", "onPaused ")
        onPlaybackPaused()
    }

    open fun onPlaybackPlaying() {
        Logger2.getInstance().trace("e", "onPlaying()")
        // startupTime > 0 means this is the first playing event since onStarted. Example:
        // onStarted at 1000 and playing at 3500 store a startupTime of 2500. The metrics must be
        // set here.
        if (startupTime > 0L) {
            garvetixMetrics!!.startupTime = TimeUtils.now() - startupTime
            startupTime = 0L
        }
        playStartTime = TimeUtils.now()
        playbackActive = true
        if (MediaSessionType.MAIN != sessionType) onPlayingEventOnce()
        // isPlaying stays true across pause and resume, and in this class only onStarted clears
        // it. So only the first playing event after a start, outside preview, resets the global
        // stats and opens a new session.
        if (!isPreviewMode && !this.isPlaying) { //new playback session
            Logger2.getInstance().mediaStats.resetMediaStatsInfo()
            onNewPlaybackSession()
        }
        this.isPlaying = true
        // EndOfMediaTask kind 0 is posted on every playing event.
        mainHandler.post(EndOfMediaTask(this, 0))
    }

    override fun onPlaying() {
        Logger2.getInstance().info("e", "onPlaying ")

        if (timingLogger != null) {
            timingLogger!!.addSplit("(media lib) onPlaying")
        }

        // mute the main player while another session is active
        val mainType = MediaSessionType.MAIN
        // A MAIN player is muted while another session is active. A non-MAIN active session always
        // mutes it, and a MAIN active session mutes it only if that session is muted. With no
        // active session the volume is 1.
        if (sessionType == mainType) {
            val activeSession = PlaybackController.getInstance().session
            val shouldMuteMainPlayer = activeSession != null &&
                (if (activeSession.sessionType == mainType) activeSession.isMuted else true)
            setVolume(if (shouldMuteMainPlayer) 0f else 1f)
        }
        onPlaybackPlaying()
    }

    /**
     * Position written into the stats as the start and last positions.
     */
    abstract fun getCurrentPosition(): Long

    abstract fun getSessionKey(): String?

    abstract fun onNewPlaybackSession()

    /**
     * State shared by every player in the process: init params, one HTTP client and cache, and the
     * session id stamped on stats when errors happen.
     */
    companion object {
        /** The size limit of the player client's HTTP cache ("example_media_cache"). */
        private const val MEDIA_CACHE_BYTES = 50L * 1024 * 1024

        // Must be set before setPosition, which otherwise never builds an engine.
        @JvmField
        var mediaInitParams: MediaInitParams? = null
        // Built by createPlaybackConfig when null and cleared by cancelAllRequests.
        var httpClient: OkHttpClient? = null
        // Kept apart from the client, so a rebuilt client reuses the same Cache over the
        // directory.
        private var mediaCache: Cache? = null
        var pendingObserver: io.reactivex.rxjava3.disposables.Disposable? = null

        // Read by the error paths; nothing in this class changes it.
        @JvmField
        var playbackSessionId: Int = 1

        // Logger for tokenListener's token refresh messages.
        val LOG: Logger = LoggerFactory.getLogger("ACCESSTOKEN")

        /**
         * A fatal playback error happened in a session that reports it itself (as the Harmonic
         * session does): the media stats take the current session id and the shared client's
         * requests are cancelled, as [handleMediaInternalError] does for its fatal errors.
         */
        @JvmStatic
        fun notifyPlaybackError() {
            Logger2.getInstance().mediaStats.updatePlaybackSessionID(playbackSessionId)
            cancelAllRequests()
        }

        // Cancels queued and running calls on the client's dispatcher, then drops the client. The
        // next createPlaybackConfig therefore builds a new one that still shares mediaCache. Does
        // nothing when there is no client.
        @JvmStatic
        fun cancelAllRequests() {
            val client = httpClient
            if (client != null) {
                client.dispatcher.cancelAll()
                httpClient = null
            }
        }
    }
}
