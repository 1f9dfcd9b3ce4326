/*
 * Plays a live channel through the base player, times each EPG program that is watched, and routes
 * startup through a Harmonic client-side ad tracker when the channel has HMM DAI enabled and a
 * supported artifact type. preparePlayback either prepares at once or waits for the tracker's
 * prepare call, whose answer reaches onAdTrackerPrepared; that method wires the metadata tracker
 * and PMM client and then prepares with the URL the SDK returned. A cached lookup of the program
 * airing at construction feeds the start, stop, recents and end-of-media hooks. The player
 * listener's metadata callback closes one program and opens the next. Program timing lives in
 * shared fields: startProgram opens a window, pause and play events add up paused time, and
 * endProgram logs the result and resets them. reportError turns errors into coded events and then
 * either restarts playback through a fallback path or posts an update task, while scheduleRetry
 * tears the ad tracking down.
 */
package harmonic.playback

import adsource.AdMediaSource
import adtracking.AdPlaybackListener
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import audio.AudioSettings
import callbacks.ErrorHandler
import app.playback.ActionRunnable2
import app.media2.PlaybackChecks
import com.harmonicinc.clientsideadtracking.player.PlayerAdapter
import com.harmonicinc.clientsideadtracking.tracking.AdMetadataTracker
import com.harmonicinc.clientsideadtracking.tracking.client.PMMClient
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.performanceInfo
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.log.event.hmm.FallbackTriggeredEvent
import com.symerex.client.connect.core.log.event.hmm.FallbackTriggeredInfo
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent
import com.symerex.client.connect.core.log.event.media.MiniPlayerStartedEvent
import com.symerex.client.connect.core.log.event.media.PlaybackEndedEvent
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent
import com.symerex.client.connect.core.log.event.media.ProgramEndedEvent
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.MiniPlayerStartedInfo
import com.symerex.client.connect.core.log.event.performance.DevPlaybackPerformanceEvent
import com.symerex.client.connect.core.log.event.performance.DevTaskInfo
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.harmonic.HarmonicAdTracker
import com.symerex.client.connect.core.media.harmonic.PmmPlaybackListener
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.DispatchingCallback
import com.symerex.client.connect.mobile.UiEventCallback
import com.symerex.client.connect.tv.CallbackDispatcher
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.account.migration.ErrorCodeBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleCache
import app.rx.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import app.playback3.PlaybackEventHandler
import app.dispatch.ResponseMapper
import garvetix.timing.MediaError
import app.mediasession.callback.MediaSession
import media.config.MediaConfig
import app.debug.keys.StringKeyLogger
import app.perf.AdLoadContext
import app.playback3.BasePlayer
import app.engine.impl.PlaybackInstance
import errors.PlayerError
import transform.RequestMapper

class HarmonicPlaybackSession(
    player: MediaSession,
    context: Context,
    activity: Activity,
    source: MediaConfig,
    manager: StreamSessionManager?,
    key: String
) : BasePlayer(player, context, activity, source, manager, key) {

    /**
     * Wall-clock start of playback, set in onStarted; 0 means not started yet, and
     * isLiveRecentsDue then stays false.
     */
    var startTimeMillis: Long = 0
    /**
     * Program last opened by onMetadataChanged. endProgram gets this old value before it is
     * replaced, and reportError copies it into each ErrorEvent's ContentInfo.
     */
    var programData2: ProgramData? = null
    /**
     * Set only on the Harmonic path of preparePlayback and cleared by scheduleRetry; while null,
     * onMetadataChanged doesn't resolve the stream again.
     */
    var adTracker: HarmonicAdTracker? = null
    /**
     * Wraps playback for the ad SDK and is created in onAdTrackerPrepared. Pause, resume, mute and
     * unmute reach its playbackListeners only while it is non-null.
     */
    var adListeners: PlayerAdapter? = null
    var manifestUrl: String? = null
    var pendingObserver2: ConsumerSingleObserver<*>? = null

    /**
     * Watched time of the current program in ms, from updateProgramDuration. It is 0 after a reset
     * and -1 when the calculation comes out negative.
     */
    var programDurationMillis: Long = 0L
    /**
     * elapsedRealtime at which startProgram opened the current program. -1 means no program is
     * open, and updateProgramDuration then leaves the duration alone.
     */
    var programStartMillis: Long = -1L
    /**
     * Paused time added up by onPlaybackPlaying since the program opened, and subtracted from the
     * program duration.
     */
    var pausedTotalMillis: Long = 0L
    /**
     * -1 means no pause is pending; only pauses while the app is in the foreground set it.
     */
    var pauseStartMillis: Long = -1L
    /**
     * Set on each playing event. handleProgramSwitch ends the program only while this is set and
     * then clears it, so a stop with no playback since the last close logs no ProgramEndedEvent
     * there.
     */
    var programChangePending: Boolean = false

    /**
     * sessionId2 stays NA unless onAdTrackerPrepared copies the tracker's session ID. serviceName
     * and sessionTypeName are filled by preparePlayback, and all three go into the logged events.
     */
    var sessionId2: String = "NA"
    var serviceName: String = "NA"
    var sessionTypeName: String = "NA"

    /**
     * Only onMetadataChanged does any work; every other callback is an empty override. The
     * listener is registered in init and removed in scheduleRetry.
     */
    val playerListener: MediaSession.SessionListener = object : MediaSession.SessionListener {
        override fun onChannelChanged(channel: Channel?, mediaSessionType: MediaSessionType?, fromDescription: Boolean) {}

        override fun onPrepared() {}

        override fun onPaused() {}

        override fun onStopped() {}

        override fun onLiveSeek(position: Long) {}

        override fun onMetadataChanged() {
            val session = this@HarmonicPlaybackSession
            // The new program comes from the player's current session. It may be null, and that
            // null is passed on as it is.
            val program = session.player2.currentSession?.getProgram()
            // The order matters: endProgram must log the old program and reset the timing fields
            // before startProgram stamps a new start. Reversed, endProgram would wipe the new
            // start back to -1.
            session.endProgram(session.programData2)
            session.contentId = null
            session.currentEpgEntry = session.channel
            session.programData = program
            session.startProgram(program)
            session.programData2 = program
            val tracker = session.adTracker
            if (tracker != null) {
                tracker.program = program
            }
            // The source is updated and the stream resolved again only after onAdTrackerPrepared
            // has started metadata tracking.
            if (tracker != null && tracker.trackingStarted) {
                val source = session.playbackParams
                // A source that isn't an AdMediaSource keeps its old program, but it is still
                // resolved again.
                if (source is AdMediaSource) {
                    source.program = program
                }
                AppManager.appDependencies.streamResolverProvider.get()
                // The stream is resolved again as BasePlayer starts it, and plays at full volume.
                val callback = PlaybackEventHandler(session, 1f, source)
                session.streamResolver.resolve(
                    session.sessionType,
                    session.playerType,
                    source,
                    session.sessionId,
                    session.context,
                    callback,
                    session.surfaceSize
                )
            }
        }

        override fun onTimedMetadata(bs: ByteArray?) {}

        override fun onPlaybackInfo(info: MediaError?) {}

        override fun onTracksChanged(list: List<AudioSettings>?, settings: AudioSettings?) {}

        override fun onRecordingProgress(count: Int, elapsed: Long) {}

        override fun onPlaybackStarted() {}

        override fun onLiveProgress(position: Long, duration: Long) {}

        override fun onReleased() {}

        override fun onError(error: PlayerError?, info: MediaError?) {}
    }

    /**
     * Read once from the player's current session, so the !! throws if the player has no session
     * when this object is built. Initializers run in declaration order, so channel is set before
     * init uses it for the EPG lookup.
     */
    @JvmField val channel: Channel = player.currentSession!!.content.channel
    /**
     * Holds the blackout message, or empty when the player has none. startProgram logs a static
     * blackout only while it is non-empty.
     */
    val staticBlackoutKey: String
    val cachedRequest: SingleCache<CurrentProgram>
    @JvmField val player2: MediaSession

    companion object {
        const val ZERO_CODE = 0
    }

    init {
        val blackout = player.blackout
        staticBlackoutKey = if (blackout != null) blackout.message else ""

        val epgRepository = AppManager.appDependencies.epgRepository
        // TimeUtils.now() is read here, once, so every subscriber, even a late one, gets the
        // program airing when the session was built. SingleCache subscribes upstream only for its
        // first subscriber and replays that one success or error to every later one, so a failed
        // lookup stays failed for this session.
        val programs = epgRepository.getProgramAt(TimeUtils.now(), channel.id, false)
        // Cached so every later subscriber reuses the same program lookup.
        cachedRequest = SingleCache(
            programs.flatMap(ResponseMapper(16) as io.reactivex.rxjava3.functions.Function<ProgramData, Single<CurrentProgram>>)
                .map(RequestMapper(15))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        )
        player2 = player
        // Registered last, after player2 is set, because onMetadataChanged reads
        // player2.currentSession.
        player.addListener(playerListener)
    }

    /** The program lookup's answer as the new playback session starts (CallbackAdapter kind 24): logs the video's start. */
    fun updateCurrentProgram(program: CurrentProgram) = logVideoStart(program)

    /** Tells every listener of a media event, with the position it happened at. */
    fun notifyListenersMediaEvent(eventName: String, message: String?, position: Long) {
        for (listener in listeners) {
            listener.onEvent(eventName, message, position)
        }
    }

    /**
     * Closes the open program with the looked-up program, but only if playback has reached the
     * playing state since the last close. The base stop runs in every case.
     */
    fun handleProgramSwitch(result: CurrentProgram, stopSession: Boolean) {
        if (programChangePending) {
            endProgram(result.program)
            programChangePending = false
        }
        super.onStopped(stopSession)
    }

    /**
     * Always closes the program, with no program data, before the base stop.
     */
    fun handleSessionStop(stopSession: Boolean) {
        endProgram(null)
        super.onStopped(stopSession)
    }

    /**
     * Callback for the tracker's prepare call. url is the manifest URL returned by the SDK and
     * replaces the one preparePlayback got. An empty url ends here with an error report, and the
     * base prepare never runs.
     */
    fun onAdTrackerPrepared(trackerId: String, f: Float, source: MediaConfig, url: String) {
        if (StringUtils.isNotEmpty(url)) {
            Logger2.get().info("j", "Harmonic ad tracker prepared for $trackerId")
            val listeners = PlayerAdapter(playback)
            adListeners = listeners
            val tracker = adTracker!!
            val context = AppManager.context
            // The prepared and trackingStarted checks keep a second call from building a second
            // metadata tracker or PMM client; trackingStarted is set first.
            if (tracker.prepared && !tracker.trackingStarted) {
                tracker.trackingStarted = true
                Logger2.get().debug(
                    tracker.logTag,
                    "Starting metadata tracking with metadata URL: " + tracker.metadataUrl + " and session ID: " + tracker.sessionId
                )
                // The metadata tracker and the PMM client share the tracker's OkHttp service, and
                // both use its ad event listener as their beacon listener. The PMM client also
                // gets the tracker's error handler.
                val metadataTracker = AdMetadataTracker(listeners, tracker.getOkHttpService())
                tracker.metadataTracker = metadataTracker
                val eventListener = tracker.adEventListener
                metadataTracker.beaconListener = eventListener
                val client = PMMClient(metadataTracker, tracker.getOkHttpService(), context)
                tracker.pmmClient = client
                client.errorListener = tracker.adTrackingErrorHandler
                client.beaconListener = eventListener
                tracker.metadataTracker?.onPlay(tracker.metadataUrl, tracker.sessionId)
                // Registers the PMM listener so that the pause, resume, mute and unmute calls this
                // class forwards reach the tracker.
                listeners.playbackListeners.addIfAbsent(PmmPlaybackListener(tracker))
            }
            // sessionId2 is copied whether or not tracking was started by this call.
            sessionId2 = adTracker!!.sessionId
            super.preparePlayback(url, f, source)
        } else {
            Logger2.get().error("j", "Failed to prepare Harmonic ad tracker for $trackerId")
            // fromOnResume is passed as true, so on an HMM DAI source reportError picks the
            // sub-code 313, 333, 353 or 373 for the session type.
            reportError(2147549184L, "Empty manifest URL received from Harmonic SDK Init Session", url, true)
        }
    }

    override fun onStarted() {
        super.onStarted()
        // Wall-clock start for isLiveRecentsDue, taken after the base start. Outside preview mode,
        // live milestone tracking starts at the current position in seconds, with -1 as the
        // duration.
        startTimeMillis = System.currentTimeMillis()
        if (!isPreviewMode) {
            progressMilestoneTracker.start(MediaConstants.MEDIA_TYPE.LIVE, getCurrentPosition(), -1L)
        }
    }

    override fun resetMediaStats() {
        super.resetMediaStats()
        if (!isPreviewMode) {
            // Outside preview mode, this fires the cached program lookup with handler kind 0 on
            // success and DispatchingCallback kind 16 on error. The lookup itself runs only on the
            // first subscription.
            cachedRequest.subscribe(ProgramEventHandler(this, 0), DispatchingCallback(this, 16))
        }
    }

    /**
     * Only exactly 0.0 and 1.0 change the mute state; volumes in between leave it as it is. The
     * flag listeners.muted is set after muting and cleared after unmuting, so listeners hear each
     * transition once.
     */
    override fun setVolume(volume: Float) {
        super.setVolume(volume)
        val listeners = adListeners
        if (listeners != null) {
            val items = listeners.playbackListeners
            if (volume == 0.0f) {
                if (!listeners.muted) {
                    for (listener in items) {
                        listener.onMute()
                    }
                }
                listeners.muted = true
            } else if (volume == 1.0f) {
                if (listeners.muted) {
                    for (listener in items) {
                        listener.onUnmute()
                    }
                }
                listeners.muted = false
            }
        }
    }

    override fun addRecents() {
        // Runs only with an active playback and a logged-in user. Lookup errors are turned into
        // completion, so they are dropped, and the base addRecents runs in every case.
        if (playback != null && loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            Completable.fromSingle(cachedRequest.doOnSuccess(ProgramEventHandler(this, 1)))
                .onErrorComplete()
                .subscribe()
        }
        super.addRecents()
    }

    /**
     * Worked example: start 10000, now 70000, buffering 5000 and paused 15000 give 70000 − 10000 −
     * 20000 = 40000 ms. With no program open, the stored value is kept.
     */
    fun updateProgramDuration() {
        if (programStartMillis > 0L) {
            programDurationMillis =
                TimeUtils.elapsedRealtime() - programStartMillis - (garvetixMetrics!!.getBufferingMillis() + pausedTotalMillis)
        }
        // A negative result, such as when the buffering and paused totals exceed the elapsed time,
        // is stored as -1.
        if (programDurationMillis < 0L) {
            programDurationMillis = -1L
            Logger2.get().debug("j", "Program duration is negative {}", programDurationMillis)
        }
    }

    /**
     * Under the Logger2 lock this computes the duration, copies the player metrics into the global
     * and session stats, stamps the end times and builds the event. startProgram, logVideoStart
     * and doMediaComplete take the same lock, so they see consistent stats. The event is logged
     * after the lock is released.
     */
    fun endProgram(result: ProgramData?) {
        val event = synchronized(Logger2.get()) {
            updateProgramDuration()

            Logger2.get().mediaStats.update(garvetixMetrics)
            videoStats.update(garvetixMetrics)
            Logger2.get().mediaStats.updatePlayEndedTimestamp()
            videoStats.updatePlayEndedTimestamp()

            Logger2.get().mediaStats.updateMediaLastTimestamp()
            videoStats.updateMediaLastTimestamp()

            Logger2.get().mediaStats.setFormatedMediaConsumedDurationFromMilli(programDurationMillis)
            videoStats.setFormatedMediaConsumedDurationFromMilli(programDurationMillis)

            // result may be null here, from handleSessionStop or from a null program in
            // onMetadataChanged.
            Logger2.get().contentInfo.update(channel, result)
            Logger2.get().bufferingInfo.update(garvetixMetrics!!.getBufferingMillis(), garvetixMetrics!!.bufferingDurations.size)
            updateProgramData()
            ProgramEndedEvent(videoStats, sessionId2, contentId, sessionTypeName)
        }
        Logger2.get().log(event)
        // Buffering durations and the timing fields are reset only after logging, so the next
        // program starts from zero.
        garvetixMetrics!!.bufferingDurations.clear()

        programStartMillis = -1L
        pauseStartMillis = -1L
        programDurationMillis = 0L
        pausedTotalMillis = 0L
    }

    fun startProgram(result: ProgramData?) {
        synchronized(Logger2.get()) {
            // The start uses the elapsedRealtime clock, the same one updateProgramDuration and the
            // pause fields use, so changes to the wall clock don't skew the duration.
            programStartMillis = TimeUtils.elapsedRealtime()
            Logger2.get().mediaStats.updatePlayStartedTimestamp()
            videoStats.updatePlayStartedTimestamp()
            Logger2.get().contentInfo.update(channel, result)
            Logger2.get().mediaStats.updatePlaybackSessionID(BasePlayer.playbackSessionId)
            videoStats.updatePlaybackSessionID(BasePlayer.playbackSessionId)
            playbackStats.updatePlaybackSessionID(BasePlayer.playbackSessionId)
            // A static blackout is logged at every program start for as long as the blackout
            // message is set.
            if (StringUtils.isNotEmpty(staticBlackoutKey)) {
                Logger2.get().blackoutInfo.setStaticBlackOut(true)
                Logger2.get().log(BlackoutShownEvent())
            }
        }
    }

    /**
     * Logs PlaybackStartedEvent with the DAI details as they stand now, including the last HMM DAI
     * error time recorded by reportError. g1 may be null, which leaves no program in the content
     * info.
     */
    fun logVideoStart(g1: CurrentProgram?) {
        synchronized(Logger2.get()) {
            Logger2.get().info("j", "log video start with program {}", g1)
            Logger2.get().contentInfo.update(channel, g1?.program)
            Logger2.get().mediaStats.update(garvetixMetrics)
            val info = Logger2.get().hmmDaiInfo
            info.setIsPdaiEligible(PlaybackChecks.isPdaiEligible(channel))
            val daiZoneId = AppManager.profileManager.getProgDAIZoneId()
            // An empty zone ID is reported as NA.
            info.setProgDaiZoneId(if (!StringUtils.isNotEmpty(daiZoneId)) "NA" else daiZoneId)
            info.setLastPdaiErrorTimestamp(PdaiErrorState.lastErrorTimestamp)
            Logger2.get().log(PlaybackStartedEvent(sessionId2, contentId, serviceName, sessionTypeName))
        }
    }

    /**
     * errorCode selects the path, str is the message, and str2 is the failing URL, which may be
     * empty. fromOnResume picks a separate sub-code series on HMM DAI sources.
     */
    fun reportError(
        errorCode: Long,
        str: String,
        str2: String,
        fromOnResume: Boolean
    ) {
        var details = str
        // These two codes skip everything else and only log a warning at the end.
        if (errorCode != 2147549186L && errorCode != 2147549185L) {
            val source = playbackParams
            // Precondition: playbackParams must be an AdMediaSource here, or the cast throws.
            val adSource = source as AdMediaSource
            val channel = this.channel
            val sessionType = this.sessionType
            // fallbackLogged: a FallbackTriggeredEvent is sent; fallback: the session is stopped and the UI notified
            val fallbackLogged: Boolean
            val fallback: Boolean
            val dynamicFallback: Boolean
            // This code skips all event logging and fallback, but it still counts as an error and
            // posts PlaybackUpdateTask below.
            if (errorCode != 2147614727L) {
                val builder = ErrorCodeBuilder("MED")
                builder.contextId = errorCode
                // hexCode is the code in upper-case hex with a 0x prefix; for example, 255 gives
                // 0xFF.
                val hexCode = "0x" + java.lang.Long.toHexString(errorCode).uppercase()
                if (StringUtils.isNotEmpty(str2)) {
                    details = "$str URL: $str2"
                }
                val adChannel = adSource.channel
                // The HMM DAI branch is tried first. Progressive DAI is checked only when HMM DAI
                // is absent or disabled.
                if (adChannel.hmmDai != null && !adSource.hmmDaiDisabled) {
                    StringKeyLogger.checkStringKey(2132018674)
                    // An ignored error still logs its ErrorEvent, but it triggers neither fallback
                    // nor a FallbackTriggeredEvent.
                    fallbackLogged = !ClientUtils.isIgnoredError(str)
                    PdaiErrorState.lastErrorTimestamp = TimeUtils.now()
                    if (fromOnResume) {
                        // The sub-code depends on the session type ordinal. Only ordinals 0 to 3
                        // are handled; any other throws NoWhenBranchMatchedException.
                        builder.subCode = when (sessionType.ordinal) {
                            0 -> 313
                            1 -> 333
                            2 -> 353
                            3 -> 373
                            else -> throw NoWhenBranchMatchedException()
                        }
                    } else {
                        builder.subCode = when (sessionType.ordinal) {
                            // The last digit is 0 when there is no URL, 1 for a manifest URL and 2
                            // for any other URL. For example, ordinal 1 with a manifest URL gives
                            // 331.
                            0 -> if (!StringUtils.isNotEmpty(str2)) 310 else if (PlaybackChecks.isManifestUrl(str2)) 311 else 312
                            1 -> if (!StringUtils.isNotEmpty(str2)) 330 else if (PlaybackChecks.isManifestUrl(str2)) 331 else 332
                            2 -> if (!StringUtils.isNotEmpty(str2)) 350 else if (PlaybackChecks.isManifestUrl(str2)) 351 else 352
                            3 -> if (!StringUtils.isNotEmpty(str2)) 370 else if (PlaybackChecks.isManifestUrl(str2)) 371 else 372
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    val code = builder.toDisplayString()
                    val info = ContentInfo()
                    info.update(channel, programData2)
                    val event = ErrorEvent(hexCode, details, "Media Error", code, info, serviceName, adSource.streamType)
                    Logger2.get().log(event)
                    // On this path fallback equals fallbackLogged, and dynamicFallback is false.
                    fallback = fallbackLogged
                    dynamicFallback = false
                } else {
                    // Progressive DAI needs a progDai config that isn't disabled and a non-empty
                    // progDaiUrl. Its ErrorEvent carries NA for both the service name and the
                    // stream type.
                    if (adChannel.progDai != null && !adSource.progDaiDisabled && StringUtils.isNotEmpty(adSource.progDaiUrl)) {
                        StringKeyLogger.Default.log()
                        fallback = !ClientUtils.isIgnoredError(str)
                        builder.subCode = when (sessionType.ordinal) {
                            0 -> if (!StringUtils.isNotEmpty(str2)) 300 else if (PlaybackChecks.isManifestUrl(str2)) 301 else 302
                            1 -> if (!StringUtils.isNotEmpty(str2)) 320 else if (PlaybackChecks.isManifestUrl(str2)) 321 else 322
                            2 -> if (!StringUtils.isNotEmpty(str2)) 340 else if (PlaybackChecks.isManifestUrl(str2)) 341 else 342
                            3 -> if (!StringUtils.isNotEmpty(str2)) 360 else if (PlaybackChecks.isManifestUrl(str2)) 361 else 362
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val code = builder.toDisplayString()
                        val info = ContentInfo()
                        info.update(channel, programData2)
                        val event = ErrorEvent(hexCode, details, "Media Error", code, info, "NA", "NA")
                        Logger2.get().log(event)
                        // Here dynamicFallback follows fallback while fallbackLogged stays false,
                        // so no FallbackTriggeredEvent is sent.
                        dynamicFallback = fallback
                    } else {
                        // Without any DAI, nothing is logged and no fallback is made.
                        fallback = false
                        dynamicFallback = false
                    }
                    fallbackLogged = false
                }
            } else {
                fallback = false
                dynamicFallback = false
                fallbackLogged = false
            }
            // Runs for every code that isn't one of the two recoverable ones, on all three paths.
            BasePlayer.notifyPlaybackError()
            Logger2.get().performanceInfo.setEncounteredError(true)
            if (fallback) {
                if (fallbackLogged) {
                    // The FallbackTriggeredEvent carries the last error time only when it is
                    // positive, and NA in place of an empty zone ID.
                    val daiZoneId = AppManager.profileManager.getProgDAIZoneId()
                    val lastErrorTimestamp = PdaiErrorState.lastErrorTimestamp
                    val fallbackInfo = FallbackTriggeredInfo(
                        this.channel,
                        source.getUrl(),
                        sessionId2,
                        serviceName,
                        if (!StringUtils.isNotEmpty(daiZoneId)) "NA" else daiZoneId,
                        garvetixMetrics!!.url,
                        sessionType.toString(),
                        PlaybackChecks.isPdaiEligible(channel).toString(),
                        (MediaPlaybackUtil.isDaiChannelSupported() && PlaybackChecks.hasProgDaiAds(channel.progDai)).toString(),
                        lastErrorTimestamp.takeIf { it > 0L }
                    )
                    Logger2.get().log(FallbackTriggeredEvent(fallbackInfo))
                }
                // Action kind 22 runs on the stream session manager when there is one; otherwise
                // an empty completion is used. The restarter or the error handler then runs on the
                // main thread.
                val sessionManager = streamSessionManager
                val completable = if (sessionManager != null) {
                    Completable.fromAction(ActionRunnable2(sessionManager, 22))
                } else {
                    Completable.complete()
                }
                completable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        PlaybackRestarter(this, str, errorCode, dynamicFallback, fallbackLogged),
                        harmonic.playback.ErrorHandler(this, str, errorCode)
                    )
            } else {
                // Without fallback, the update task is posted to the main handler instead.
                mainHandler.post(PlaybackUpdateTask(this, str, errorCode))
            }
            return
        }
        Logger2.get()
            .warn("j", "warning: recoverable exception happened: {}, {}", str, java.lang.Long.toHexString(errorCode))
    }

    /**
     * Example: with min_live_recents_duration_secs at 30 the threshold is 30000 ms, so this turns
     * true 30 s after onStarted, provided playback is still running.
     */
    val isLiveRecentsDue: Boolean
        get() {
            val started = isPlaying
            var due = false
            if (started && startTimeMillis != 0L) {
                val threshold = AppManager.clientConfig.getLong("min_live_recents_duration_secs") * 1000
                if (System.currentTimeMillis() - startTimeMillis >= threshold) {
                    due = true
                }
            }
            return due
        }

    override fun onResumed(resumed: PlaybackInstance) {
        // Resume reaches the ad listeners after the base resume.
        super.onResumed(resumed)
        val listeners = adListeners
        if (listeners != null) {
            for (listener in listeners.playbackListeners) {
                listener.onResume()
            }
        }
    }

    override fun scheduleRetry() {
        // After the base retry step, this tears down Harmonic tracking. It stops metadata
        // tracking, detaches every beacon and error listener, resets the tracker flags, and drops
        // the tracker and the adapter, so a later preparePlayback builds a fresh tracker.
        super.scheduleRetry()
        val tracker = adTracker
        if (tracker != null) {
            tracker.metadataTracker?.onStopped()
            tracker.metadataTracker?.beaconListener = null
            val client = tracker.pmmClient
            client?.errorListener = null
            client?.beaconListener = null
            tracker.getOkHttpService().setErrorListener(null)
            tracker.metadataTracker = null
            tracker.program = null
            tracker.prepared = false
            tracker.trackingStarted = false
            Logger2.get().debug(tracker.logTag, "Cleanup completed. Metadata tracking stopped.")
            adTracker = null
        }
        if (adListeners != null) {
            adListeners = null
        }
        // Removing the listener stops onMetadataChanged from closing programs or resolving the
        // stream again; this class never adds it back.
        player2.removeListener(playerListener)
        val observer = pendingObserver2
        if (observer != null && !observer.isDisposed) {
            observer.dispose()
            pendingObserver2 = null
        }
    }

    /**
     * Mirrors setVolume. Becoming active sends unmute if muted, and becoming inactive sends mute
     * if not muted, so each change is sent once.
     */
    override fun setSuspended(active: Boolean) {
        super.setSuspended(active)
        val listeners = adListeners
        if (listeners != null) {
            val items = listeners.playbackListeners
            if (active) {
                if (listeners.muted) {
                    for (listener in items) {
                        listener.onUnmute()
                    }
                }
                listeners.muted = false
            } else {
                if (!listeners.muted) {
                    for (listener in items) {
                        listener.onMute()
                    }
                }
                listeners.muted = true
            }
        }
    }

    // current wall-clock time in seconds
    override fun getCurrentPosition(): Long {
        // Integer division drops the milliseconds; for example, 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000L
    }

    override fun getSessionKey(): String? {
        val channel = this.channel
        return channel?.id
    }

    /**
     * o1 is the manifest URL, and b must be an AdMediaSource or the cast throws. sessionId joins
     * the channel ID and the session type, for example 42_MAIN.
     */
    override fun preparePlayback(o1: String, f: Float, b: MediaConfig) {
        val mediaSource = b as AdMediaSource
        manifestUrl = o1
        val channel = this.channel
        val player = this.player2
        val sessionId = channel.id + "_" + player.sessionType.toString()
        sessionTypeName = player.sessionType.toString()

        // The Harmonic path needs HMM DAI enabled and an artifact type that matches, ignoring
        // case, an entry in harmonic_sdk_supported_artifact_types. Otherwise the base prepare runs
        // at once.
        if (mediaSource.channel.hmmDai != null && !mediaSource.hmmDaiDisabled) {
            val artifactType = mediaSource.artifactType
            if (StringUtils.isNotEmpty(artifactType)) {
                val artifactsArray = AppManager.clientConfig.getJsonArray("harmonic_sdk_supported_artifact_types")
                for (i in 0 until artifactsArray.length()) {
                    if (artifactsArray.optString(i, "").equals(artifactType, ignoreCase = true)) {
                        val daiZoneID: String? = manifestUrl
                        val spotId = channel.serviceKey
                        var serviceNameLive: String?
                        if (!StringUtils.isEmpty(daiZoneID) && !StringUtils.isEmpty(spotId)) {
                            // The regex is the one keyed by the service key, or else the default
                            // entry. Group 1 of its first match in the manifest URL becomes
                            // serviceName, so the pattern needs a capture group. No match or an
                            // empty group gives NA. For example, the pattern svc=(\w+) on a URL
                            // holding svc=news1 gives news1.
                            val pattern = AppManager.clientConfig.getJsonObject("hmm_dai_service_name_pattern")
                            val pref = if (pattern.has(spotId)) {
                                pattern.optString(spotId)
                            } else {
                                pattern.optString("default")
                            }
                            val match: MatchResult? = Regex(pref).find(daiZoneID!!, 0)
                            serviceNameLive = if (match != null) match.groupValues[1] else null
                            if (StringUtils.isEmpty(serviceNameLive)) {
                                serviceNameLive = "NA"
                            }
                        } else {
                            serviceNameLive = "NA"
                        }
                        serviceName = serviceNameLive!!

                        // The tracker gets the session ID, session type, service name, channel and
                        // stream type.
                        val tracker = HarmonicAdTracker(
                            sessionId,
                            player.sessionType,
                            serviceNameLive,
                            this.channel,
                            mediaSource.streamType
                        )
                        adTracker = tracker
                        // The method returns without calling the base prepare. That call happens
                        // in onAdTrackerPrepared once initSession succeeds. The observer is kept
                        // so scheduleRetry can dispose it.
                        pendingObserver2 = tracker.prepare(o1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { result -> onAdTrackerPrepared(sessionId, f, b, result as String) },
                                ErrorHandler(10, this, sessionId)
                            ) as ConsumerSingleObserver<*>
                        return
                    }
                }
            }
        }

        // Reached whenever any Harmonic condition fails; sessionId2 keeps its current value.
        Logger2.get().debug("j", "Harmonic ad tracker not used for Channel_id: $sessionId")
        super.preparePlayback(o1, f, b)
    }

    override fun onPlayingEventOnce() {
        // Logs MiniPlayerStartedEvent with the source URL and stream type plus the DAI fields. An
        // empty zone ID becomes NA, and a last error time that isn't positive becomes null.
        val daiZoneId: String = AppManager.profileManager.getProgDAIZoneId()
        val lastErrorTimestamp = PdaiErrorState.lastErrorTimestamp
        val source = playbackParams
        val info = MiniPlayerStartedInfo(
            channel,
            source.getUrl(),
            source.getStreamType(),
            sessionId2,
            serviceName,
            if (!StringUtils.isNotEmpty(daiZoneId)) "NA" else daiZoneId,
            garvetixMetrics!!.url,
            sessionType.toString(),
            PlaybackChecks.isPdaiEligible(channel).toString(),
            (MediaPlaybackUtil.isDaiChannelSupported() && PlaybackChecks.hasProgDaiAds(channel.progDai)).toString(),
            lastErrorTimestamp.takeIf { it > 0L }
        )
        Logger2.get().log(MiniPlayerStartedEvent(info))
    }

    override fun doMediaComplete() {
        // Logs PlaybackEndedEvent under the Logger2 lock after updating the program data; no
        // program duration is computed here.
        synchronized(Logger2.get()) {
            updateProgramData()
            Logger2.get().log(PlaybackEndedEvent(playbackStats, sessionId2, contentId, sessionTypeName))
        }
    }

    @SuppressLint("CheckResult")
    override fun onNewPlaybackSession() {
        // The performance event is sent only for the main session with content, built from the
        // initiated and started timestamps in performanceInfo.
        if (MediaSessionType.MAIN == sessionType) {
            val item = player2.currentSession
            if (item != null && item.content != null) {
                val logger = Logger2.get()
                val performanceInfo = Logger2.get().performanceInfo
                val task = AdLoadContext(
                    performanceInfo.getPlaybackInitiatedTimestamp(),
                    performanceInfo.getPlaybackStartedTimestamp(),
                    "playback_performance"
                )
                logger.log(DevPlaybackPerformanceEvent(DevTaskInfo(task), performanceInfo))
            }
        }
        // Subscribed for every session type; the subscription isn't stored.
        cachedRequest.subscribe(CallbackAdapter(this, 24), UiEventCallback(this, 8))
    }

    override fun onStopped(fromUser: Boolean) {
        // The base onStopped isn't called here. The stop goes to ProgramLoadHandler or
        // FailureHandler, with fromUser, once the cached lookup succeeds or fails.
        cachedRequest.subscribe(ProgramLoadHandler(this, fromUser), FailureHandler(this, fromUser))
    }

    override fun notifyEndOfMedia() {
        super.notifyEndOfMedia()
        // Lookup errors become completion, so a failed lookup quietly skips dispatcher kind 6.
        Completable.fromSingle(cachedRequest.doOnSuccess(CallbackDispatcher(this, 6)))
            .onErrorComplete()
            .subscribe()
    }

    override fun handleMediaInternalError(s1: String?, s2: String?, l: Long) {
        // Null strings become empty, so reportError treats a null URL as no URL, which gives the
        // sub-codes ending in 0.
        reportError(l, s1.orEmpty(), s2.orEmpty(), false)
    }

    override fun onPlaybackPaused() {
        // Pauses while the app is in the background aren't timed, so their length stays in the
        // program duration.
        if (AppManager.lifecycle.state == AppLifecycle.State.FOREGROUND) {
            // store the timestamp at which the pause happened; the paused duration
            // is added to the total paused duration when playback resumes
            pauseStartMillis = TimeUtils.elapsedRealtime()
        }
        super.onPlaybackPaused()
        // Pause reaches the ad listeners after the base pause.
        val listeners = adListeners
        if (listeners != null) {
            for (listener in listeners.playbackListeners) {
                listener.onPause()
            }
        }
    }

    override fun onPlaybackPlaying() {
        val performanceInfo = Logger2.get().performanceInfo
        // Stamps the playback start time. When the session has content, it also records the
        // content's type, name and channel, and the source URL and MIME type.
        performanceInfo.updatePlaybackStartedTimestamp()
        val item = player2.currentSession
        if (item != null) {
            val content = item.content
            if (content != null) {
                performanceInfo.setContentType(content.contentType.name)
                performanceInfo.setContentName(content.name)
                performanceInfo.setChannelId(content.getChannelId())
                val source = playbackParams
                performanceInfo.updateMediaInfo(source.getUrl(), source.getMimeType())
            }
        }

        // accumulate the total paused time used in the program duration calculation
        if (pauseStartMillis > 0L) {
            val paused = pausedTotalMillis
            // Example: a pause at 50000 that ends at 53000, with 2000 already added up, gives
            // 5000. pauseStartMillis goes back to -1 so the same pause isn't added twice.
            pausedTotalMillis = TimeUtils.elapsedRealtime() - pauseStartMillis + paused
            pauseStartMillis = -1L
        }

        super.onPlaybackPlaying()
        // Set after the base call, marking the open program to be closed on the next program
        // switch.
        programChangePending = true
    }
}
