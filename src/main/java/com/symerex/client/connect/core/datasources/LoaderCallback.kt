/*
 * The constructor used decides the behavior: it records mode and stores its arguments in four
 * untyped fields that the other methods cast back. Mode 0 (CarouselDataSource) serves as the
 * subscribe source of a carousel load and hands the service results to the emitter. Mode 1
 * (ClientDictionary) is a Consumer that installs downloaded dictionary JSON and re-localizes the
 * dictionary's resources. Mode 2 (MediaSession) consumes a config and authorization pair. It then
 * preempts the playback, switches a caught-up recording to live, or builds and starts a player,
 * and runs the supplied Action when that finishes.
 */
package com.symerex.client.connect.core.datasources

import app.dispatch.DispatchRunnable
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.TimingLogger
import android.view.ViewGroup
import android.widget.FrameLayout
import io.reactivex.rxjava3.functions.Action
import app.series.ActionRunnable
import com.google.gson.JsonObject
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.media.session.authorization.PlaybackAuthorization
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.mediaengine.ViewMode
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import media.config.MediaConfig
import containers.VideoViewContainerProvider
import app.connect.factories.AppDependencies
import dependencies.ListenerCallback
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import localization.ClientDictionary
import localization.DictionaryLocale
import playback.MediaLoadEmitter
import app.mediasession.callback.MediaSession
import harmonic.playback.CatchupPlayer
import harmonic.playback.RecordingPlayer
import harmonic.playback.HarmonicPlaybackSession
import harmonic.playback.VodPlayer
import app.seekthumb.MediaSource
import java.util.Locale
import kotlin.Pair

/**
 * accept and subscribe cast the fields to the types of one constructor only, so using an instance
 * in the other role fails those casts.
 */
class LoaderCallback : ObservableOnSubscribe<Any>, Consumer<Any> {
    /**
     * Always 0, 1 or 2, set by the constructor; accept handles 1 as the dictionary path and every
     * other value as the playback path.
     */
    @JvmField
    val mode: Int
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?
    @JvmField
    val source: Any?
    @JvmField
    val extra: Any?

    constructor(target: CarouselDataSource?, argument: String, source: CarouselRequest?, extra: String) {
        // CarouselDataSource.load passes the active profile id as argument and the device id as
        // extra.
        mode = 0
        this.target = target
        this.argument = argument
        this.source = source
        this.extra = extra
    }

    constructor(target: ClientDictionary?, extra: Context?, source: DictionaryLocale?, argument: String?) {
        // argument is the string logged on success, and extra is the Context that creates the
        // localized resources.
        mode = 1
        this.target = target
        this.extra = extra
        this.source = source
        this.argument = argument
    }

    constructor(target: MediaSession?, argument: MediaSource?, extra: TimingLogger?, source: Action?) {
        // source is the Action run when the playback Completable completes, and extra is an
        // optional TimingLogger for splits.
        mode = 2
        this.target = target
        this.argument = argument
        this.extra = extra
        this.source = source
    }

    @Throws(Throwable::class)
    override fun accept(o: Any) {
        when (mode) {
            1 -> {
                // A null JSON is ignored, which leaves the dictionary, its entries and its
                // resources unchanged.
                val request = argument as String?
                val json = o as JsonObject?
                if (json != null) {
                    val dictionary = target as ClientDictionary
                    dictionary.json = json
                    // Entries and overrides are cleared so that nothing from the previous
                    // dictionary survives the new JSON.
                    dictionary.entries.clear()
                    dictionary.overrides.clear()
                    val language = (source as DictionaryLocale).language()
                    val locale = Locale(language)
                    val configuration = dictionary.resources.configuration
                    // The Configuration is copied so that setting the locale leaves the current
                    // resources' configuration untouched.
                    val localConfiguration = Configuration(configuration)
                    localConfiguration.setLocale(locale)
                    val context = extra as Context
                    // Resources are replaced before loadedSubject emits true, so observers
                    // reacting to it already see the new locale.
                    dictionary.resources = context.createConfigurationContext(localConfiguration).resources
                    dictionary.loadedSubject.onNext(true)
                    dictionary.logger.info(request, "Successfully loaded remote dictionary: {}")
                }
            }
            else -> {
                val mediaSession = target as MediaSession
                val mediaSource = argument as MediaSource
                val logger = extra as TimingLogger?
                val callback = source as Action
                // The value must be a Pair of MediaConfig and PlaybackAuthorization; anything else
                // fails here.
                val auth = o as Pair<MediaConfig, PlaybackAuthorization>
                // The authorization observer is dropped first, whatever the outcome below.
                mediaSession.authObserver = null
                val config: MediaConfig = auth.first
                val authTuple: PlaybackAuthorization = auth.second
                // Both preemption checks apply only to MAIN sessions. They stop the authorized
                // stream session and subscribe nothing, so the callback never runs.
                if (!mediaSession.isSameSession(mediaSource) && mediaSession.sessionType == MediaSessionType.MAIN) {
                    Logger2.get()
                        .warn("MediaSession", "another playback session started, preempted!")
                    authTuple.streamSessionManager?.stop()
                } else if (mediaSession.stateHolder.state !== State.AUTHORIZING_PLAYBACK && mediaSession.sessionType == MediaSessionType.MAIN) {
                    Logger2.get().warn("MediaSession", "state is not AUTHORIZING_PLAYBACK, preempted!")
                    authTuple.streamSessionManager?.stop()
                } else {
                    // From here one Completable is built in result and subscribed once at the end;
                    // an error on any path reaches the session's errorHandler.
                    logger?.addSplit("playback authorized")
                    mediaSession.listenerProxy.onPlaybackStarted()
                    val startTime = config.playbackConfiguration.startTime
                    Logger2.get().info("MediaSession", "creating {} player", mediaSource.mediaType)
                    var result: Completable? = null
                    // Live switching is considered only for online recordings whose source allows
                    // it; otherwise result stays null and a player is built.
                    if (!mediaSession.configuration.offline && mediaSource.mediaType == MediaConstants.MEDIA_TYPE.RECORDING && mediaSource.canSwitchToLive) {
                        val recording: Recording = mediaSource.recording
                        val mediaId = recording.channel_id
                        val ch2 = AppManager.appDependencies.epgRepository.getChannel(mediaId)
                        // An unknown channel ends the flow with an error rather than falling back
                        // to recording playback.
                        if (ch2 == null) {
                            result = Completable.error(IllegalArgumentException("Channel id ($mediaId) is not valid."))
                        } else {
                            // The test uses the later of the channel's local and server live
                            // times. With startTime 1000, local 990 and server 995 the maximum is
                            // 995, so the switch happens; at startTime 980 it does not and a
                            // player is built.
                            val assetDetail = mediaSource.content
                            // An ongoing recording that has caught up is switched to live playback
                            if (startTime >= Math.max(mediaSession.liveClock.localTime(ch2), mediaSession.liveClock.serverTime(ch2))
                                && "ongoing".equals(recording.recording_status, ignoreCase = true) && assetDetail != null
                                && assetDetail.hasProgram()
                            ) {
                                // The session is marked STOPPED and the recording's stream session
                                // is stopped before switchToLive is called.
                                mediaSession.stateHolder.setState(State.STOPPED, true)
                                authTuple.streamSessionManager?.stop()
                                val programData: ProgramData = assetDetail.program
                                Logger2.get().debug("MediaSession", "Switching to live")
                                mediaSession.switchToLive(programData, startTime)
                                result = Completable.complete()
                            }
                        }
                    }
                    if (result == null) {
                        // The previous player's listeners are cleared while holding that list's
                        // lock, before a new player is assigned.
                        val currentPlayer = mediaSession.player
                        if (currentPlayer != null) {
                            synchronized(currentPlayer.listeners) {
                                currentPlayer.listeners.clear()
                            }
                        }
                        // activityRef may yield null; without both an activity and a container
                        // from containerProvider the flow ends in an error.
                        val activity: Activity? = mediaSession.activityRef.get()
                        val viewProvider = mediaSession.containerProvider
                        var videoContainer: FrameLayout? = null
                        if (viewProvider != null) {
                            videoContainer = viewProvider.container()
                            viewProvider.surface
                        }
                        result = if (activity == null || videoContainer == null) {
                            Completable.error(IllegalStateException("Expected either an activity and framelayout container or a surface"))
                        } else {
                            val handler: StreamSessionManager? = authTuple.streamSessionManager
                            // A playback authorized without a token (none held) gets an empty id.
                            val playerId = authTuple.token.orEmpty()
                            // Only a VideoViewContainerProvider gets a fresh VideoView. Existing
                            // children are removed first, then one view is added as VISIBLE (0),
                            // wrap-content in both directions (-2) and centered (17,
                            // Gravity.CENTER).
                            if (viewProvider is VideoViewContainerProvider) {
                                val group: ViewGroup? = viewProvider.container()
                                if (group != null) {
                                    if (group.childCount > 0) {
                                        group.removeAllViews()
                                    }
                                    val videoView = VideoView(activity)
                                    // Inline sessions put the surface in the media overlay layer
                                    // and use FILL view mode.
                                    if (mediaSession.sessionType.isInline()) {
                                        videoView.surfaceView.setZOrderMediaOverlay(true)
                                        videoView.setViewMode(ViewMode.FILL)
                                    }
                                    videoView.visibility = 0
                                    videoView.tag = "VideoView"
                                    group.addView(videoView, FrameLayout.LayoutParams(-2, -2, 17))
                                }
                            }
                            val context = activity.applicationContext
                            // The player type follows the ordinal of playerSettings.kind: 0 gives
                            // HarmonicPlaybackSession and 1 gives VodPlayer. 2 gives CatchupPlayer
                            // when alternate is set, RecordingPlayer otherwise. Each gets options
                            // and viewOptions from the same playbackConfiguration, and any other
                            // ordinal stores null, which leads to the error below.
                            mediaSession.player = when (mediaSession.playerSettings.kind.ordinal) {
                                0 -> {
                                    HarmonicPlaybackSession(
                                        mediaSession,
                                        context,
                                        activity,
                                        config,
                                        handler,
                                        playerId
                                    ).apply {
                                        val mediaConfig: PlaybackConfiguration = config.playbackConfiguration
                                        this.options = mediaConfig.playerOptions
                                        this.viewOptions = mediaConfig.viewOptions
                                    }
                                }
                                1 -> {
                                    VodPlayer(
                                        mediaSession,
                                        context,
                                        activity,
                                        config,
                                        handler,
                                        playerId
                                    ).apply {
                                        val mediaConfig: PlaybackConfiguration = config.playbackConfiguration
                                        this.options = mediaConfig.playerOptions
                                        this.viewOptions = mediaConfig.viewOptions
                                    }
                                }
                                2 -> {
                                    val player = if (mediaSession.playerSettings.alternate) {
                                        CatchupPlayer(
                                            mediaSession,
                                            context,
                                            activity,
                                            config,
                                            handler,
                                            playerId
                                        )
                                    } else {
                                        RecordingPlayer(
                                            mediaSession,
                                            context,
                                            activity,
                                            config,
                                            handler,
                                            playerId
                                        )
                                    }
                                    player.apply {
                                        val mediaConfig: PlaybackConfiguration = config.playbackConfiguration
                                        this.options = mediaConfig.playerOptions
                                        this.viewOptions = mediaConfig.viewOptions
                                    }
                                }
                                else -> null
                            }
                            // The player is read back from the session because the when assigned
                            // it there directly.
                            val createdPlayer = mediaSession.player
                            if (createdPlayer == null) {
                                Completable.error(IllegalStateException("Could not create player"))
                            } else {
                                // The player is prepared and the state set to STARTING_PLAYBACK
                                // before the load Observable is built; MediaLoadEmitter does
                                // nothing until the subscribe at the end.
                                createdPlayer.prepare(mediaSession.configuration)
                                Logger2.get().info("MediaSession", "created player {}, starting playback", mediaSession.player)
                                val playerConfig = mediaSession.configuration
                                val loadControl = playerConfig.volume
                                val timeline = playerConfig.timingLogger
                                mediaSession.stateHolder.setState(State.STARTING_PLAYBACK, true)
                                val createFlowable = Observable.create(
                                    MediaLoadEmitter(
                                        mediaSession,
                                        mediaSession.player,
                                        timeline,
                                        startTime,
                                        loadControl,
                                        authTuple
                                    )
                                )
                                // Emitted load items are discarded, and only completion or error
                                // is kept, with the DispatchRunnable attached to completion.
                                val nextStart = createFlowable.ignoreElements()
                                nextStart.doOnComplete(DispatchRunnable(timeline, 22))
                            }
                        }
                    }
                    // ActionRunnable runs on completion before callback is invoked; every error
                    // Completable built above goes to errorHandler instead.
                    result.doOnComplete(ActionRunnable(9, mediaSession, logger))
                        .subscribe(callback, mediaSession.errorHandler)
                }
            }
        }
    }

    /**
     * This runs once per subscription. argument (the profile id from CarouselDataSource.load) is
     * passed first to loadCarousel and extra (the device id) third.
     */
    override fun subscribe(s: ObservableEmitter<Any>) {
        val session = extra as String
        val serverDataSource = target as CarouselDataSource
        val itemType = argument as String
        val request = source as CarouselRequest
        try {
            // ListenerCallback is built with the emitter s and subscribed to the service's result.
            val queryObserver = ListenerCallback(serverDataSource, request, s)
            serverDataSource.service.loadCarousel(itemType, request.name, session, request.params).subscribe(queryObserver)
        } catch (e: Throwable) {
            Logger2.get().error("PCDCarouselLoader", "Error while loading Carousel {}", request.name)
            s.onError(e)
        }
    }
}
