/*
 * Connects a playback session to the Harmonic client-side ad tracking library and turns its
 * beacons and errors into logged analytics events. prepare asks the lazily built OkHttpService for
 * an init response and resolves the tracking URL, manifest URL and session id from it. prepare's
 * Single must be subscribed before prepared, metadataUrl and sessionId hold usable values.
 * adEventListener and adTrackingErrorHandler are the callbacks given to the library. Every event
 * carries content info built from channel and the current program. Error events carry an HMS code
 * whose sub code depends on the error kind and the ordinal of the media session type.
 */
package com.symerex.client.connect.core.media.harmonic

import adtracking.AdInfo
import adtracking.RefreshResult
import android.net.Uri
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.harmonicinc.clientsideadtracking.OkHttpService
import com.harmonicinc.clientsideadtracking.error.AdTrackingErrorListener
import com.harmonicinc.clientsideadtracking.tracking.AdMetadataTracker
import com.harmonicinc.clientsideadtracking.tracking.BeaconListener
import com.harmonicinc.clientsideadtracking.tracking.client.PMMClient
import com.harmonicinc.clientsideadtracking.tracking.model.AdBreak
import com.harmonicinc.clientsideadtracking.tracking.model.Tracking
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.log.event.hmm.HmmDaiAdInfo
import com.symerex.client.connect.core.log.event.hmm.HmmDaiAdsEvent
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.rest.LoggingHeadersInterceptor
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.TimeUtils
import com.symerex.client.util.isNotNullOrNull
import app.account.migration.ErrorCodeBuilder
import featureflags.FeatureToggles
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import network.QueryInterceptor
import org.json.JSONArray
import beacon.errors.TrackingError
import java.net.URL
import kotlin.NoWhenBranchMatchedException

/**
 * Abstraction that handles the integration with the Harmonic Ad Tracking library.
 */
class HarmonicAdTracker(
    tagSuffix: String,
    private val mediaSessionType: MediaSessionType,
    private val serviceName: String,
    private val channel: Channel,
    private val hmmDaiPlaybackSessionId: String,
) {

    val logTag = "HAT_$tagSuffix"

    /**
     * Absolute URL for ad metadata polling, resolved in prepare from the init response's tracking
     * URL; it is reset to empty if resolution throws.
     */
    var metadataUrl = ""
        private set
    private var manifestUrl = ""
    /**
     * Value of the sessid query parameter of the resolved manifest URL. Beacon events use it,
     * while error events use hmmDaiPlaybackSessionId instead.
     */
    var sessionId = ""
        private set

    /**
     * Set by prepare: true only when metadataUrl, manifestUrl and sessionId are all non-blank.
     */
    var prepared = false

    var trackingStarted = false

    var stopped = false

    /**
     * Read by buildContentInfo, so changing it changes the content info attached to every later
     * beacon and error event.
     */
    var program: ProgramData? = null

    var metadataTracker: AdMetadataTracker? = null

    /**
     * When this is null, PmmPlaybackListener drops mute, unmute, pause and resume beacons.
     */
    var pmmClient: PMMClient? = null

    /**
     * Together with lastMetadataErrorKey, this throttles repeated metadata errors in
     * AdTrackingErrorHandler.
     */
    private var lastMetadataErrorTime = 0L
    private var lastMetadataErrorKey = ""

    /**
     * The service is built on the first getOkHttpService call and shared by every call after it.
     */
    private val okHttpServiceLazy = lazy {
        OkHttpService(
            9,
            listOf(
                LoggingHeadersInterceptor(),
                QueryInterceptor(),
            ),
            // Stetho network inspection is only added when enabled
            if (FeatureFlagsHolder.instance.debugEnabled || FeatureToggles.isEnabled(2132018581) == true) {
                listOf(StethoInterceptor())
            } else {
                emptyList()
            },
        )
    }

    /**
     * Every network call in this class goes through this accessor, so each one uses the same
     * service and the same error listener.
     */
    fun getOkHttpService() = okHttpServiceLazy.value

    val adEventListener = object : BeaconListener {
        override fun reportBeacon(
            adInfo: AdInfo?,
            trackingInfo: AdBreak?,
            event: Tracking,
            beaconURL: String,
            totalBeaconURLs: List<String>,
        ) {
            // A beacon is logged only when both the ad and its break are known; otherwise it is
            // dropped without a log entry.
            if (adInfo != null && trackingInfo != null) {
                // Times are truncated to Long. If beaconURL is not in totalBeaconURLs, the index
                // is -1.
                val hmmDaiAdInfo = HmmDaiAdInfo(
                    adEvent = event.event.name,
                    adStartTime = adInfo.startTime.toLong(),
                    adBreakStartTime = trackingInfo.startTime.toLong(),
                    actionStartTime = event.startTime.toLong(),
                    adDuration = adInfo.duration,
                    adBreakDuration = trackingInfo.duration,
                    actionDuration = event.duration,
                    totalPlannedAdsInBreak = adInfo.adIndex,
                    totalReceivedAdsInBreak = adInfo.beaconUrls.size,
                    hmmDaiAdId = adInfo.adId,
                    adBreakId = trackingInfo.id,
                    hmmDaiPlaybackSessionId = sessionId,
                    adActionUrls = JSONArray().also { it.put(beaconURL) }.toString(),
                    playerSessionType = mediaSessionType.toString(),
                    hmmDAIAdBeaconUrlCount = totalBeaconURLs.size,
                    hmmDAIAdBeaconUrlIndex = totalBeaconURLs.indexOf(beaconURL),
                    serviceName = serviceName,
                )

                Logger2.instance()
                    .log(HmmDaiAdsEvent(hmmDaiAdInfo, mediaContentInfo = buildContentInfo()))
            }
        }
    }

    val adTrackingErrorHandler: AdTrackingErrorHandler = AdTrackingErrorHandler()

    /**
     * The callable is deferred, so nothing runs until the caller subscribes, and the caller also
     * picks the scheduler. The Single emits manifestUrl even when preparation failed, in which
     * case the value may be empty.
     */
    fun prepare(originalManifestUrl: String): Single<String> {
        // The error listener is attached before the init request, so a session init failure during
        // the request reaches adTrackingErrorHandler.
        getOkHttpService().setErrorListener(adTrackingErrorHandler)

        return Single.fromCallable {
            val initResponse = getOkHttpService().getInitResponse(originalManifestUrl)

            // If the init response is null, the three fields keep whatever values they held
            // before, and the blank check below judges those values.
            initResponse?.let {
                val manifestUri = it.manifestUrl
                val trackingUri = it.trackingUrl

                // Both returned URLs are resolved against the original manifest URL: a relative
                // path resolves against its location, and an absolute URL replaces it.
                val baseUri = URL(originalManifestUrl)
                try {
                    metadataUrl = URL(baseUri, trackingUri).toString()
                    manifestUrl = URL(baseUri, manifestUri).toString()
                    sessionId = Uri.parse(manifestUrl).getQueryParameter("sessid").orEmpty()
                } catch (e: Exception) {
                    Logger2.instance().errorFormat(
                        logTag,
                        "Error constructing metadataUrl/manifestUrl from originalUrl '$originalManifestUrl' and trackingUrl in initResponse '$trackingUri' and manifestUrl in initResponse '$manifestUri': ${e.message}"
                    )
                    // All three fields are cleared together, so a partial result can never count
                    // as prepared.
                    metadataUrl = ""
                    manifestUrl = ""
                    sessionId = ""
                }
            }

            if (metadataUrl.isBlank() || manifestUrl.isBlank() || sessionId.isBlank()) {
                prepared = false
                Logger2.instance().error(logTag, "Failed to prepare: metadata/manifest URL or session ID is blank.")
            } else {
                prepared = true
                Logger2.instance().info(
                    logTag,
                    "Extracted metadata URL: $metadataUrl and manifest URL: $manifestUrl and session ID: $sessionId"
                )
            }

            manifestUrl
        }
    }

    /**
     * Fire-and-forget: the refresh runs on the io scheduler, and the returned subscription is not
     * kept. A non-null second element of the result is reported as a refresh error, yet the
     * callable still returns true.
     */
    fun updateMetadataUrl(originalManifestUrl: String) {
        Single.fromCallable {
            try {
                getOkHttpService().refreshSession(originalManifestUrl).second?.let {
                    reportRefreshError(it)
                }
                true
            } catch (e: Exception) {
                // Exceptions are wrapped as a RefreshResult with code -1. Because the code is not
                // positive, the error code gets no HTTP status.
                reportRefreshError(
                    RefreshResult(
                        -1,
                        "GET::${e::class.java}:: ${e.message ?: "GET::Unknown error"}",
                        originalManifestUrl
                    )
                )
                false
            }
        }.subscribeOn(Schedulers.io()).subscribe(
            {
                // Here it is the Boolean from the callable: true after the refresh call returned,
                // false after an exception was reported.
                Logger2.instance().info(logTag, "Updated Manifest Url $it")
            },
            {
                Logger2.instance().error(logTag, "Updating Manifest URL: ${it.message}")
                reportRefreshError(
                    RefreshResult(
                        -1,
                        "GET::${it::class.java}:: ${it.message ?: "GET::Unknown error"}",
                        originalManifestUrl
                    )
                )
            }
        )
    }

    /** Reports the errors raised by the Harmonic SDK as error events. */
    inner class AdTrackingErrorHandler : AdTrackingErrorListener {
        override fun handleTrackingError(trackingError: TrackingError) {
            if (trackingError is TrackingError.SessionInitError) {
                // The hundreds digit follows the session type ordinal (0 to 3 map to 3 to 6), and
                // the last two digits name the error kind: 01 for init, 41 for beacon, 21 for
                // metadata and 02 for refresh. For example, a beacon error at ordinal 1 gives 441.
                // An ordinal above 3 throws.
                val subCode = when (mediaSessionType.ordinal) {
                    0 -> 301
                    1 -> 401
                    2 -> 501
                    3 -> 601
                    else -> throw NoWhenBranchMatchedException()
                }
                val errorCode = ErrorCodeBuilder("HMS")
                    .apply {
                        trackingError.errorCode.let {
                            this.subCode = subCode
                            // The HTTP status is attached only for positive response codes, so 0
                            // or negative codes leave it unset.
                            if (it > 0) {
                                httpStatus = it
                            }
                        }
                    }
                ErrorEvent(
                    "Harmonic SDK Init Error",
                    errorCode.toDisplayString(),
                    "Harmonic SDK Error",
                    "ResponseCode-${trackingError.errorCode}::Message-${trackingError.errorMessage}::Url-${trackingError.errorURL}",
                    buildContentInfo(),
                    serviceName,
                    hmmDaiPlaybackSessionId,
                ).also { Logger2.instance().log(it) }
            } else if (trackingError is TrackingError.BeaconError) {
                val subCode = when (mediaSessionType.ordinal) {
                    0 -> 341
                    1 -> 441
                    2 -> 541
                    3 -> 641
                    else -> throw NoWhenBranchMatchedException()
                }
                val errorCode = ErrorCodeBuilder("HMS")
                    .apply {
                        trackingError.errorCode.let {
                            this.subCode = subCode
                            if (it > 0) {
                                httpStatus = it
                            }
                        }
                    }
                ErrorEvent(
                    "Harmonic SDK Beacon Trigger Error",
                    errorCode.toDisplayString(),
                    "Harmonic SDK Error",
                    "ResponseCode-${trackingError.errorCode}::Message-${trackingError.errorMessage}",
                    buildContentInfo(),
                    serviceName,
                    hmmDaiPlaybackSessionId,
                ).also { Logger2.instance().log(it) }
            } else if (trackingError is TrackingError.MetadataError) {
                val subCode = when (mediaSessionType.ordinal) {
                    0 -> 321
                    1 -> 421
                    2 -> 521
                    3 -> 621
                    else -> throw NoWhenBranchMatchedException()
                }
                val errorCode = ErrorCodeBuilder("HMS")
                    .apply {
                        trackingError.errorCode.let {
                            this.subCode = subCode
                            if (it > 0) {
                                httpStatus = it
                            }
                        }
                    }
                val codes = errorCode.toDisplayString()

                // Repeated errors with the same code are only reported once per throttle interval
                val throttleTimeSec = AppManager.clientConfig.getInt("hmm_metadata_failure_event_throttle_sec")
                // An error is reported if its display code differs from the last one reported, or
                // if TimeUtils.now() minus the last report time is at least the configured value.
                // The same code arriving again sooner is dropped. A new code is reported at once
                // and becomes the new key.
                if (lastMetadataErrorKey != codes || (TimeUtils.now() - lastMetadataErrorTime) >= throttleTimeSec) {
                    ErrorEvent(
                        "Harmonic SDK Metadata Fetch Error",
                        codes,
                        "Harmonic SDK Error",
                        "ResponseCode-${trackingError.errorCode}::Message-${trackingError.errorMessage}::Url-${trackingError.errorURL}",
                        buildContentInfo(),
                        serviceName,
                        hmmDaiPlaybackSessionId,
                    ).also { Logger2.instance().log(it) }
                    // The time and key are updated only when an event is actually logged.
                    lastMetadataErrorTime = TimeUtils.now()
                    lastMetadataErrorKey = codes
                }
            } else {
                // Other error kinds get a log line but no error event.
                Logger2.instance().error(logTag, "Unknown AdTrackingError received: ${trackingError.errorMessage}")
            }
        }
    }

    /**
     * Refresh errors are never throttled. When the result is null, the details text is NA and no
     * HTTP status is set.
     */
    private fun reportRefreshError(refreshResult: RefreshResult) {
        val subCode = when (mediaSessionType.ordinal) {
            0 -> 302
            1 -> 402
            2 -> 502
            3 -> 602
            else -> throw NoWhenBranchMatchedException()
        }
        ErrorCodeBuilder("HMS")
            .apply {
                this.subCode = subCode
            }.also { errorCode ->
                val details = if (refreshResult.isNotNullOrNull()) {
                    if (refreshResult.code > 0) {
                        errorCode.httpStatus = refreshResult.code
                    }
                    "${refreshResult.message}::Url-${refreshResult.url}"
                } else {
                    "NA"
                }
                ErrorEvent(
                    "Harmonic SDK Program Refresh Error",
                    errorCode.toDisplayString(),
                    "Harmonic SDK Error",
                    details,
                    buildContentInfo(),
                    serviceName,
                    hmmDaiPlaybackSessionId,
                ).also { Logger2.instance().log(it) }
            }
    }

    /**
     * A new ContentInfo is built for each event, so each one reflects the program at the moment it
     * is logged.
     */
    private fun buildContentInfo(): ContentInfo {
        return ContentInfo().apply {
            update(channel, program)
        }
    }
}
