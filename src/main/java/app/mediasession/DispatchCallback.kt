/*
 * Routes one callback object to one of several unrelated handlers chosen by an integer tag, with
 * four untyped slots holding the objects each handler casts back to the types it needs. accept
 * either launches a content screen after a boolean result, falls back from a remote dictionary to
 * bundled resources on an HTTP 404, or stores a new media source for a session. When it stores a
 * source, it builds a seek-preview thumbnail model for it, republishes the playback position and
 * pushes metadata. onStatusChanged refreshes a detail presenter after a status change and, for tag
 * 0, moves focus to the first visible action view. The slots and tag are fixed at construction, so
 * each instance stays bound to one handler and one set of collaborators.
 */
package app.mediasession

import android.app.Activity
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.visualseek.MobiVisualSeek
import com.symerex.visualseek.MobiVisualSeekProvider
import com.symerex.visualseek.VisualSeekModel
import app.dispatch.DispatchRunnable
import dispatch.FilterConfig
import app.dispatch.SeriesContent
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import functions.ErrorHandler
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import localization.ClientDictionary
import localization.DictionaryLocale
import app.mediasession.callback.MediaSession
import app.mediasession.callback.SessionState
import org.slf4j.Logger
import retrofit2.HttpException
import navigation.ModulePathResolver
import app.rx.schedulers.Schedulers
import app.seekthumb.MediaSource
import app.seekthumb.SeekThumbnailUrls
import app.storage.MultiFunctionHandler
import app.tasks.ActivityNavigator
import thumbnails.ThumbnailEntry

/**
 * Implements both callback interfaces so one instance can be handed to either kind of caller. Each
 * branch casts the slots without checks, so the tag must match what that branch expects in target,
 * data, values and extra; a wrong type throws ClassCastException.
 */
class DispatchCallback : RecordingStatusCallback, ErrorHandler {
    // Selects which of the callbacks this instance carries out
    val tag: Int
    /**
     * The object the chosen handler acts on: an Activity, a ClientDictionary, a MediaSession or a
     * presenter, depending on tag.
     */
    val target: Any?
    val data: Any?
    val values: Any?
    val extra: Any?

    constructor(activity: Activity, contentData: ContentData, extras: IntArray, intent: Intent) {
        // Tag 2 sends accept to the content-launch branch, which reads the Activity from target,
        // ContentData from data, the IntArray from values and the Intent from extra.
        tag = 2
        target = activity
        data = contentData
        values = extras
        extra = intent
    }

    /**
     * The value's type depends on tag: a Boolean for tag 2, a Throwable for tag 3, and a Pair of
     * media source and artwork bitmap for every other tag.
     */
    override fun accept(value: Any) {
        when (tag) {
            2 -> {
                val granted: Boolean = value as Boolean
                // Any active subscription on the flow controller is disposed and cleared before
                // the result is checked, whether or not it was granted, so no earlier flow is left
                // running.
                val subscription: Disposable? = MobilePlaybackFlowController.activeSubscription
                if (subscription != null) {
                    subscription.dispose()
                    MobilePlaybackFlowController.activeSubscription = null
                }
                if (granted) {
                    // Only a true result resolves the content path and launches the activity; a
                    // false result ends after the cleanup above.
                    val path: String? = ModulePathResolver.getContentPath(data as ContentData?, null, true)
                    val extras: IntArray? = values as IntArray?
                    val intent: Intent? = extra as Intent?
                    ActivityNavigator.launch(target as Activity?, path, extras, 0, intent)
                }
            }
            // Handles a failed remote dictionary load. Only an HttpException with status 404
            // changes anything; every other error is ignored by this branch.
            3 -> {
                val throwable: Throwable? = value as Throwable?
                val dictionary: ClientDictionary = target as ClientDictionary
                if (throwable is HttpException) {
                    if (throwable.code() == 404) {
                        // The message is the values prefix followed by "NET-", the diagnostic code
                        // and "404". A null prefix becomes the text "null" through string
                        // concatenation.
                        val message: String = (values as String?) + "NET-" + RestUtil.diagnosticCode(throwable) + "404"
                        val logger: Logger = dictionary.logger
                        logger.error("Failed to load remote dictionary : {}", message)
                        // Remote entries, groups and source are dropped together, so no part of
                        // the failed remote load is left on the dictionary.
                        dictionary.remoteEntries.clear()
                        dictionary.remoteGroups.clear()
                        dictionary.remoteSource = null
                        val localeSource: DictionaryLocale = extra as DictionaryLocale
                        val displayLanguage: String? = localeSource.language()
                        // Logs the display name of the requested locale, built from the
                        // DictionaryLocale's language, together with the same diagnostic suffix.
                        logger.error("Fallback to baked in dictionary file for current locale: {}", Locale(displayLanguage).getDisplayName() + "NET-" + RestUtil.diagnosticCode(throwable) + "404")
                        val requestedLanguage: String? = localeSource.language()
                        val locale: Locale = Locale(requestedLanguage)
                        val activeLanguage: String? = dictionary.currentLocale.language
                        val sourceLanguage: String? = localeSource.language()
                        // Resources are rebuilt only when the dictionary has no current language
                        // or it differs from the requested one. For example, a current "en" with a
                        // requested "de" rebuilds, while "de" with "de" keeps the existing
                        // resources.
                        if (StringUtils.isEmpty(activeLanguage) || activeLanguage != sourceLanguage) {
                            val configuration: Configuration = dictionary.resources.getConfiguration()
                            // The new locale is set on a copy, so the Configuration object read
                            // from the current resources is not changed.
                            val configuration1: Configuration = Configuration(configuration)
                            configuration1.setLocale(locale)
                            val context: Context = data as Context
                            // The new Resources come from a configuration context created from the
                            // Context in data, so data must hold a non-null Context for this tag.
                            dictionary.resources = context.createConfigurationContext(configuration1).getResources()
                        }
                    }
                }
            }
            else -> {
                // Every other tag stores a playback source for a session: the pair's first element
                // is the new media source and its second is the artwork bitmap.
                val pair: Pair<*, *> = value as Pair<*, *>
                val mediaSession: MediaSession = target as MediaSession
                val mediaSource: MediaSource? = pair.first as MediaSource?
                if (mediaSession.shouldStoreSession(values as MediaSource?, extra as MediaSession.MediaSessionParams)) {
                    val bitmap: Bitmap? = pair.second as Bitmap?
                    mediaSession.currentSession = mediaSource
                    val liveType: MediaConstants.MEDIA_TYPE = MediaConstants.MEDIA_TYPE.LIVE
                    // Logs the channel identity only for live sources.
                    if (mediaSource != null && mediaSource.mediaType == liveType) {
                        val channel: Channel = mediaSource.content.channel
                        Logger2.getInstance().log("MediaSession", "Stored playback session model for ref id {} media id {} (Channel {} - {})", channel.refId, channel.mediaId, channel.channelNumber, channel.name)
                    }
                    // The seek model, the position update and the metadata all need the activity
                    // to still be reachable through the weak reference. If it has been collected,
                    // only the trailing Action runs.
                    val context2: Context? = mediaSession.activityRef.get()
                    if (context2 != null) {
                        val stateHolder: SessionState = mediaSession.stateHolder
                        val boolean: Boolean = stateHolder.isSeekPreviewEnabled()
                        val recordingType: MediaConstants.MEDIA_TYPE = MediaConstants.MEDIA_TYPE.RECORDING
                        val mediaSessionCompat: MediaSessionCompat = mediaSession.mediaSession
                        if (boolean) {
                            // The session token keys the provider's model and callback maps, so a
                            // put for the same session replaces its earlier model or callback.
                            val mediaSessionGlue: MediaSessionCompat.Token = mediaSessionCompat.sessionToken
                            // This stays a pair of nulls when no branch below builds seek urls,
                            // and an empty first element skips model building entirely.
                            var mediaSource2: Pair<Any?, Any?> = Pair(null, null)
                            val seekThumbnailUrls: MultiFunctionHandler = MultiFunctionHandler(20)
                            // Branches on the media type's ordinal. Ordinal 0 takes the live path,
                            // 1 builds VOD urls and 2 builds recording urls, as the types passed
                            // to buildSeekUrls show. Any other ordinal gets zero start and
                            // duration.
                            val ordinal: Int = mediaSource!!.mediaType.ordinal
                            val duration: Int
                            val startTime: Int
                            // A value of -1 marks no timeshift window. Only the live path with
                            // timeshift or catch-up takes the channel's timeshift duration.
                            val timeshiftDuration: Int
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    mediaSource2 = SeekThumbnailUrls.buildSeekUrls(MediaConstants.MEDIA_TYPE.VOD, mediaSource.content, null)
                                    // Video on demand always seeks from 0 across the content's
                                    // full duration.
                                    duration = mediaSource.content.duration.toInt()
                                    timeshiftDuration = -1
                                    startTime = 0
                                } else if (ordinal == 2) {
                                    val recording: Recording = mediaSource.content.recording
                                    if (RecordingUtils.hasRecordedContent(recording)) {
                                        mediaSource2 = SeekThumbnailUrls.buildSeekUrls(recordingType, null, mediaSource.content)
                                        // An in-progress recording spans from its scheduled start
                                        // to the later of its recording end and scheduled end.
                                        // Start 1800, recording end 5000 and scheduled end 5400
                                        // give a duration of 3600. A finished recording spans from
                                        // its actual recording start to its recording end.
                                        if (RecordingUtils.isInProgress(recording)) {
                                            startTime = recording.start_time.toInt()
                                            duration = (Math.max(recording.recording_end_time, recording.end_time) - recording.start_time).toInt()
                                        } else {
                                            val recordingStart: Long = recording.recording_start_time
                                            startTime = recordingStart.toInt()
                                            duration = (recording.recording_end_time - recordingStart).toInt()
                                        }
                                        timeshiftDuration = -1
                                    } else {
                                        // A recording without recorded content gets no urls, so no
                                        // model is built for it.
                                        timeshiftDuration = -1
                                        startTime = 0
                                        duration = 0
                                    }
                                } else {
                                    timeshiftDuration = -1
                                    startTime = 0
                                    duration = 0
                                }
                            } else {
                                val channel: Channel? = mediaSource.content.channel
                                val recording: Recording? = mediaSource.getRecording()
                                // Live seeking needs a channel and a current program, plus either
                                // timeshift enabled on the channel or catch-up enabled on the
                                // program.
                                if (channel != null && mediaSource.getProgram() != null && (channel.timeshiftEnabled || mediaSource.getProgram().is_catchup_enabled)) {
                                    timeshiftDuration = channel.timeshiftDuration.toInt()
                                    // A recording with content takes priority over live seeking
                                    // and uses the recording's actual start and end times.
                                    if (recording != null && RecordingUtils.hasRecordedContent(recording)) {
                                        Logger2.getInstance().logDebug("b", "Start Recording-based Visual Seek")
                                        mediaSource2 = SeekThumbnailUrls.buildSeekUrls(recordingType, mediaSource.content, mediaSource.recordingContent)
                                        val recordingStart: Long = recording.recording_start_time
                                        duration = (recording.recording_end_time - recordingStart).toInt()
                                        startTime = recordingStart.toInt()
                                    } else if (MediaSource.supportsLiveSeek(channel)) {
                                        // Live seeking covers the current program, from its start
                                        // time across its duration.
                                        Logger2.getInstance().logDebug("b", "Start Live-based Visual Seek")
                                        mediaSource2 = SeekThumbnailUrls.buildSeekUrls(liveType, mediaSource.content, null)
                                        val program: ProgramData = mediaSource.getProgram()
                                        startTime = program.start_time.toInt()
                                        duration = program.duration.toInt()
                                    } else {
                                        // Here the timeshift duration is kept, but the urls stay
                                        // null, so the model step below is skipped.
                                        startTime = 0
                                        duration = 0
                                    }
                                } else {
                                    timeshiftDuration = -1
                                    startTime = 0
                                    duration = 0
                                }
                            }
                            // The logged type is read from SeekThumbnailUrls.currentMediaType,
                            // which the model below also receives.
                            Logger2.getInstance().logDebug("b", "Attempting to build VS model with url: " + (mediaSource2.first as String?) + ", Type:" + SeekThumbnailUrls.currentMediaType + ", TSDuration:" + timeshiftDuration)
                            val mobiVisualSeekProvider: MobiVisualSeekProvider = MobiVisualSeekProvider.getInstance()
                            AppManager.clientConfig.getBoolean("use_thumbnail_list")
                            val instance: MobiVisualSeekProvider.VS_MEDIA_TYPE? = SeekThumbnailUrls.currentMediaType
                            // With no url the whole model step is skipped, and any existing model
                            // for this token stays in place.
                            if (!StringUtils.isEmpty(mediaSource2.first as CharSequence?)) {
                                val weakReference2 = mobiVisualSeekProvider.models
                                // An existing model for the same url and start time is kept as it is
                                if (StringUtils.isNotEmpty(weakReference2) && weakReference2.get(mediaSessionGlue) != null
                                        && (weakReference2.get(mediaSessionGlue) as MobiVisualSeek).getUrl().equals(mediaSource2.first as String?, true)
                                        && startTime.toLong() == (weakReference2.get(mediaSessionGlue) as MobiVisualSeek).startTimeMs / 1000L) {
                                    // The stored start time is in milliseconds and startTime is in
                                    // seconds, which is why the check above divides startTimeMs by
                                    // 1000.
                                    Log.d("MobiVisualSeekProvider", "Reusing Visual Seek Model. Should only be done for live-catchup switchovers and vice versa")
                                } else {
                                    // Otherwise the old model is removed and a fresh callback is
                                    // registered under the same token before the new model is
                                    // created with it, so the model reports through the callback
                                    // the provider holds.
                                    mobiVisualSeekProvider.remove(mediaSessionGlue)
                                    val vsumCallback: MobiVisualSeekProvider.ModelCallback = mobiVisualSeekProvider.ModelCallback(mediaSessionGlue)
                                    mobiVisualSeekProvider.callbacks.put(mediaSessionGlue, vsumCallback)
                                    // The model receives the start and duration chosen above
                                    // together with the seek type and timeshift duration. Its
                                    // durationMs and startTimeMs are read back and divided by 1000
                                    // in the steps below.
                                    val byteCode: VisualSeekModel = VisualSeekModel(context2, seekThumbnailUrls, mediaSource2, vsumCallback, startTime, duration, instance, timeshiftDuration)
                                    val seekDuration: Int = byteCode.durationMs
                                    val seekType: MobiVisualSeekProvider.VS_MEDIA_TYPE = byteCode.seekMediaType
                                    val seekStart: Long = byteCode.startTimeMs
                                    // The model is stored before its thumbnails are set up, so a
                                    // later reuse check finds it even while setup is still
                                    // running.
                                    weakReference2.put(mediaSessionGlue, byteCode)
                                    // A model without a base url reports an interval of 0 at once
                                    // and skips all thumbnail and download setup.
                                    if (byteCode.baseUrl == null) {
                                        byteCode.callback.onIntervalReady(0)
                                    } else {
                                        // The runnable built with 21 runs on the IO scheduler.
                                        // onErrorComplete turns any error it throws into
                                        // completion, so such failures do not reach this
                                        // subscriber.
                                        val action: DispatchRunnable = DispatchRunnable(byteCode, 21)
                                        val fromAction = CompletableFromAction(action)
                                        fromAction.onErrorComplete().subscribeOn(Schedulers.IO).subscribe()
                                        // Each new model starts with empty queued, loaded, failed
                                        // and pending lists and empty concurrent caches.
                                        byteCode.queuedThumbnails = ArrayList()
                                        byteCode.loadedThumbnails = ArrayList()
                                        byteCode.failedThumbnails = ArrayList()
                                        byteCode.pendingThumbnails = ArrayList()
                                        byteCode.thumbnailCache = ConcurrentHashMap()
                                        byteCode.requestCache = ConcurrentHashMap()
                                        // The media class comes from the seek type ordinal.
                                        // Ordinal 0 is always "live" and 1 is "vod". Ordinals 2
                                        // and 3 are "live" while now lies between the start and
                                        // the start plus the duration, and otherwise "recordings"
                                        // or "catchup". Any other ordinal gets an empty class. For
                                        // example, start 1000, duration 500 and now 1200 give
                                        // "live".
                                        val ordinal2: Int = seekType.ordinal
                                        if (ordinal2 != 0) {
                                            if (ordinal2 != 1) {
                                                if (ordinal2 != 2) {
                                                    if (ordinal2 != 3) {
                                                        byteCode.mediaClass = ""
                                                    } else {
                                                        val now: Long = TimeUtils.now()
                                                        byteCode.mediaClass = if (seekStart <= now && now <= seekDuration + seekStart) "live" else "catchup"
                                                    }
                                                } else {
                                                    val now: Long = TimeUtils.now()
                                                    byteCode.mediaClass = if (seekStart <= now && now <= seekDuration + seekStart) "live" else "recordings"
                                                }
                                            } else {
                                                byteCode.mediaClass = "vod"
                                            }
                                        } else {
                                            byteCode.mediaClass = "live"
                                        }
                                        Log.d("MobiVisualSeek", "Set MediaClass To - " + byteCode.mediaClass)
                                        // totalDuration holds the model's raw duration here; the
                                        // vod branch below replaces it with seconds.
                                        byteCode.totalDuration = seekDuration
                                        val isLive: Boolean = "live".equals(byteCode.mediaClass, true)
                                        val interval: Int = byteCode.interval
                                        val thumbnails = byteCode.thumbnails
                                        // For the live class the first capture point is the model
                                        // start for a recording type and the current epoch second
                                        // otherwise. The loop moves it forward by interval until
                                        // it reaches the start, for at most timeshiftDuration /
                                        // interval steps. With timeshift 600 and interval 10 that
                                        // is up to 60 steps; a point already at or past the start
                                        // builds at once.
                                        if (isLive) {
                                            val isRecording: Boolean = MobiVisualSeekProvider.VS_MEDIA_TYPE.RECORDING == seekType
                                            // A timeshift duration of -1 gives zero or negative
                                            // steps for any positive interval, so no live
                                            // thumbnails are added.
                                            val totalCaptures2: Int = byteCode.timeshiftDuration / interval
                                            val startSec: Int = (seekStart / 1000L).toInt()
                                            val endSec: Int = seekDuration / 1000 + startSec
                                            val returnLongEpochTime: Int = if (isRecording) {
                                                startSec
                                            } else {
                                                (TimeUtils.now() / 1000L).toInt()
                                            }
                                            var (point, end) = Pair(returnLongEpochTime, endSec)
                                            // Steps forward until the first capture inside the model's range
                                            for (capture in 0 until totalCaptures2) {
                                                if (point >= startSec) {
                                                    thumbnails.addAll(byteCode.buildThumbnails(point, end))
                                                    break
                                                }
                                                point += interval
                                            }
                                        } else if ("recordings".equals(byteCode.mediaClass, true)) {
                                            // Recordings cover the model's full range in epoch
                                            // seconds. Like vod, and unlike live, this branch
                                            // calls loadThumbnails as soon as the list is filled.
                                            val startSec: Int = (seekStart / 1000L).toInt()
                                            val endSec: Int = seekDuration / 1000 + startSec
                                            val (from, to) = Pair(startSec, endSec)
                                            thumbnails.addAll(byteCode.buildThumbnails(from, to))
                                            byteCode.loadThumbnails()
                                        } else if ("vod".equals(byteCode.mediaClass, true)) {
                                            // Vod entries start at second 0 and step by interval,
                                            // while the file number grows by 2 each time. With
                                            // interval 10 and 35 seconds this gives (0, "1.jpeg"),
                                            // (10, "3.jpeg"), (20, "5.jpeg") and (30, "7.jpeg").
                                            val durationSec: Int = seekDuration / 1000
                                            byteCode.totalDuration = durationSec
                                            val list2: ArrayList<ThumbnailEntry> = ArrayList()
                                            var i2: Int = 1
                                            var epochmillis2: Int = 0
                                            while (epochmillis2 < durationSec) {
                                                val element: String = i2.toString() + ".jpeg"
                                                list2.add(ThumbnailEntry(epochmillis2, element))
                                                i2 += 2
                                                epochmillis2 += interval
                                            }
                                            thumbnails.addAll(list2)
                                            byteCode.loadThumbnails()
                                        }
                                        val now: Long = TimeUtils.now()
                                        // Only the "live" class and the empty class schedule
                                        // downloads from elapsed time; vod, catchup and recordings
                                        // call scheduleDownloads(0, 0).
                                        if (!byteCode.mediaClass.equals("vod", true) && !byteCode.mediaClass.equals("catchup", true)
                                                && byteCode.mediaClass != "recordings") {
                                            val liveStream: Boolean = "live".equals(byteCode.mediaClass, true)
                                            val liveSeekType: MobiVisualSeekProvider.VS_MEDIA_TYPE = MobiVisualSeekProvider.VS_MEDIA_TYPE.LIVE
                                            // The live class with a LIVE seek type schedules (0,
                                            // 1). Otherwise captures are elapsed seconds divided
                                            // by interval. With interval 10 and 1000 seconds
                                            // elapsed, captures are 100; 1000 exceeds 200 and 100
                                            // / 10 exceeds 1, so the call is
                                            // scheduleDownloads(100, 5).
                                            val totalCaptures: Int = if (liveStream && liveSeekType == seekType) {
                                                0
                                            } else {
                                                ((now - seekStart) / 1000L).toInt() / interval
                                            }
                                            byteCode.scheduleDownloads(totalCaptures, if ("live".equals(byteCode.mediaClass, true) && liveSeekType == seekType
                                                    || ((now - seekStart) / 1000L).toInt() <= interval * 20
                                                    || totalCaptures / interval <= 1) {
                                                1
                                            } else {
                                                totalCaptures / 20
                                            })
                                        } else {
                                            byteCode.scheduleDownloads(0, 0)
                                        }
                                        // The interval is reported last, after thumbnails and
                                        // downloads are set up, and only when the model has a
                                        // callback.
                                        val vISUALSEEKNetworkCallback2: MobiVisualSeekProvider.ModelCallback? = byteCode.callback
                                        if (vISUALSEEKNetworkCallback2 != null) {
                                            vISUALSEEKNetworkCallback2.onIntervalReady(interval)
                                        }
                                    }
                                }
                            }
                        }
                        // While playing, the published state is rebuilt with the holder's
                        // position, speed 1.0 and the current elapsed realtime, so controllers
                        // extrapolate the position from this moment.
                        if (stateHolder.state == State.PLAYING) {
                            val owner: MediaSession = stateHolder.owner
                            // The current state is read back through the controller; its state
                            // code is kept, and only the position, speed and update time are
                            // replaced.
                            val playbackState: PlaybackStateCompat = owner.mediaController.getPlaybackState()
                            val position: Long = stateHolder.getPosition()
                            val elapsedRealtime: Long = SystemClock.elapsedRealtime()
                            // The builder copies the custom actions and every other field of the
                            // published state.
                            val playingState: PlaybackStateCompat = PlaybackStateCompat.Builder(playbackState)
                                    .setState(playbackState.state, position, 1.0f, elapsedRealtime).build()
                            owner.mediaSession.setPlaybackState(playingState)
                        }
                        // Metadata is built only when the session's configuration enables it;
                        // every duration is converted from seconds to milliseconds.
                        if (mediaSession.configuration.metadataEnabled) {
                            val content: ContentData = mediaSource!!.content
                            val title: String? = content.title
                            val type: MediaConstants.MEDIA_TYPE = mediaSource.mediaType
                            val description: String?
                            val duration2: Long
                            val mediaId2: String?
                            if (type == liveType) {
                                val program: ProgramData? = mediaSource.getProgram()
                                if (program != null) {
                                    description = program.description
                                    duration2 = program.duration * 1000L
                                    mediaId2 = content.channel.mediaId
                                } else {
                                    duration2 = 0L
                                    mediaId2 = ""
                                    description = ""
                                }
                            } else if (type == recordingType) {
                                val recording: Recording = content.recording
                                description = recording.description
                                val timeWindow = RecordingUtils.getTimeWindow(recording)
                                duration2 = (timeWindow.end - timeWindow.start) * 1000L
                                mediaId2 = recording.media_id
                            } else {
                                // Every type other than live and recording is read as video on
                                // demand content.
                                val recordings2: VideoOnDemandData = content.vod
                                description = recordings2.description
                                duration2 = recordings2.duration * 1000L
                                mediaId2 = recordings2.media_id
                            }
                            val builder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()
                            builder.putString("android.media.metadata.TITLE", title)
                            builder.putString("android.media.metadata.DISPLAY_DESCRIPTION", description)
                            // DURATION must be registered as a long key, or putLong throws
                            // IllegalArgumentException.
                            builder.putLong("android.media.metadata.DURATION", duration2)
                            builder.putString("android.media.metadata.MEDIA_ID", mediaId2)
                            // Artwork is attached only if the bitmap exists and has not been
                            // recycled, since a recycled bitmap can no longer be drawn.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                builder.putBitmap("android.media.metadata.ART", bitmap)
                            }
                            mediaSessionCompat.setMetadata(builder.build())
                        }
                    }
                    // The Action in data runs for every stored source, even when the activity was
                    // gone, but never when the session declined to store it.
                    val callback: Action? = data as Action?
                    if (callback != null) {
                        callback.run()
                    }
                }
            }
        }
    }

    /**
     * Tag 0 drives a PinEnforcementCallback presenter and any other tag a
     * BeforePageChangeListener. Both refresh state and view and fire action 3 only when changed is
     * true. status and message are not read here.
     */
    override fun onStatusChanged(status: Int, message: String?, changed: Boolean) {
        when (tag) {
            0 -> {
                val presenter: PinEnforcementCallback = target as PinEnforcementCallback
                val holder: PinEnforcementCallback.Holder = values as PinEnforcementCallback.Holder
                val model: FilterConfig = extra as FilterConfig
                // Here ContentData may be null and is passed on as it is.
                val contentData: ContentData? = data as ContentData?
                if (changed) {
                    presenter.updateState(holder, model)
                    presenter.updateView(holder, model)
                    val subscription: Disposable? = holder.pinEnforcer.subscription
                    // While the pin enforcer's subscription is still live, the info and actions
                    // views are hidden (8 is GONE) and the loading view is shown (0 is VISIBLE).
                    if (subscription != null && !subscription.isDisposed()) {
                        holder.infoView.setVisibility(8)
                        holder.actionsView.setVisibility(8)
                        holder.loadingView.setVisibility(0)
                    }
                    val action = androidx.leanback.widget.Action(3L)
                    // The listener receives an action with id 3, the content and the model's
                    // content tag, as if that action had been clicked.
                    presenter.actionListener.onActionClicked(action, contentData, model.contentTag)
                }
                // Focus moves to the first visible action
                val view: View = holder.primaryAction
                // Focus handling runs whether or not changed was true. The secondary view's
                // animation is cleared only when the primary takes focus, and if none of the three
                // views is visible, focus is left where it is.
                if (view.getVisibility() == 0) {
                    holder.secondaryAction.clearAnimation()
                    view.requestFocus()
                } else {
                    val view2: View = holder.secondaryAction
                    if (view2.getVisibility() == 0) {
                        view2.requestFocus()
                    } else {
                        val view3: View = holder.tertiaryAction
                        if (view3.getVisibility() == 0) {
                            view3.requestFocus()
                        }
                    }
                }
            }
            else -> {
                // This branch has no focus handling and no loading-view switch. data is cast to a
                // non-null ContentData, so a null value throws.
                val presenter: BeforePageChangeListener = target as BeforePageChangeListener
                val holder: BeforePageChangeListener.Holder = values as BeforePageChangeListener.Holder
                val model: SeriesContent = extra as SeriesContent
                val contentData: ContentData = data as ContentData
                if (changed) {
                    presenter.updateState(holder, model)
                    presenter.updateView(holder, model)
                    val action = androidx.leanback.widget.Action(3L)
                    presenter.actionListener.onActionClicked(action, contentData, model.itemTag)
                }
            }
        }
    }

    /**
     * General constructor. Its parameters come in the order target, values, extra, data, tag,
     * which differs from the field order, and tag decides which branch will read them.
     */
    constructor(target: Any?, values: Any?, extra: Any?, data: Any?, tag: Int) {
        this.tag = tag
        this.target = target
        this.values = values
        this.extra = extra
        this.data = data
    }
}
