/*
 * Launches a streaming provider's app for a chosen media item by building an Android Intent from
 * per-provider instructions, then stores a recent and logs click analytics for the item.
 * launchDeeplink looks up instructions by the key that appProvider gives for the media's provider
 * id and falls back to the "default" entry. It fills the intent's data from the instruction's link
 * template, applyInstructions adds action, package, categories, flags and extras, and launchIntent
 * starts the intent and returns success plus a reason. The companion also reads playback
 * instructions from a bundled JSON asset and builds a Play Store intent, which is used when the
 * launch fails.
 */
package com.symerex.client.connect.core.ott

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build

import callbacks.ChannelProgramConsumer
import content.HandlerAction
import content.OttContentUtils
import device.DeviceProfile
import app.dispatch.ContentConsumer
import dispatch.ContentErrorConsumer
import dispatch.HandlerFunction
import dispatch.SeriesFlatMapFunction
import dispatch.SeriesMapFunction
import errors.ErrorConsumer
import schedulers.AppSchedulers

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.ott.OTTClickedEvent
import com.symerex.client.connect.core.recording.ApiCallConfirmHandler
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.HostUtils
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OTTIntent
import com.symerex.client.rest.data.OTTPlaybackInstructions
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn

import java.io.InputStream
import java.io.InputStreamReader
import java.net.URISyntaxException

/**
 * Holds the provider-keyed lookup maps used to build and launch intents; both maps use provider
 * keys from appProvider, with "default" as the fallback key.
 */
class OTTDeeplinkHandler(
    @JvmField val appProvider: OttAppProvider
) {
    @JvmField
    var launched: Boolean = false

    /**
     * Computed once on first read; DeviceProfile is initialized before AppManager is asked for the
     * device type.
     */
    @JvmField
    val currentDeviceType: Lazy<String> = lazy {
        DeviceProfile.instance.initialize()
        AppManager.getDeviceType().toString()
    }

    @JvmField
    var packageNames = LinkedHashMap<String, String>()

    @JvmField
    var intentsByProvider = LinkedHashMap<String, OTTIntent>()

    /**
     * Requests playback instructions on the io scheduler, sending the carrier, app version, the
     * literal "android" and the device model twice; nothing runs until the returned Completable is
     * subscribed.
     */
    fun fetchPlaybackInstructions(): CompletableFromSingle<*> {
        val subscribed = SingleCreate(ApiCallConfirmHandler {
            AppManager.appDependencies.restConnector().coreServices.getPlaybackInstructions(HostUtils.getCarrier(), AppManager.appInfo.version, "android", Build.MODEL, Build.MODEL)
        })
            .subscribeOn(AppSchedulers.ioScheduler)
        // Errors are mapped to a value by HandlerFunction instead of going straight to the
        // subscriber, and a success value goes to HandlerAction before completion.
        val handled = SingleOnErrorReturn<Any>(subscribed, HandlerFunction(this, 5), null)
            .doOnSuccess(HandlerAction(this, 0))
        // Wrapping the call as a Completable drops the success value, so callers only see
        // completion or failure.
        return CompletableFromSingle(handled)
    }

    /**
     * Tries the provider's key, then "default", then the empty string; for example, an unknown
     * provider with no "default" entry yields "".
     */
    fun getPackageForProvider(providerId: String): String = packageNames[appProvider.getProviderKey(providerId)] ?: packageNames["default"] ?: ""

    fun launchDeeplink(activity: Activity, mediaData: MediaData, data: ContentData?) {
        val providerId = mediaData.providerId
        val providerKey = appProvider.getProviderKey(providerId)
        Logger2.getInstance().debug("OTTDeeplinkHandler", "Creating intent for ott provider: $providerId / $providerKey")
        // A provider-specific entry wins; the "default" entry is used only when none exists for
        // this key.
        var ottIntent = intentsByProvider[providerKey]
        if (ottIntent == null) {
            Logger2.getInstance().debug("OTTDeeplinkHandler", "No specific instructions found for $providerId / $providerKey. Use default.")
            ottIntent = intentsByProvider["default"]
        }
        // Without any instructions the method returns before launching, so no recent and no click
        // analytics are recorded.
        if (ottIntent == null) {
            Logger2.getInstance().debug("OTTDeeplinkHandler", "No instructions found for $mediaData")
            return
        }
        val intent: Intent
        if (StringUtils.isNotEmpty(ottIntent.getData())) {
            val mediaId: String = mediaData.media_id
            // The provider's link template carries a {{media_id}} placeholder
            val link = ottIntent.getData().replace("{{media_id}}", mediaId)
            // Links starting with "intent" are parsed as intent URIs, which can carry their own
            // action, package and extras; if parsing fails, a blank Intent is filled by
            // applyInstructions alone. For example, template "x{{media_id}}y" with media id 42
            // gives "x42y", which becomes a plain data URI.
            if (link.startsWith("intent")) {
                intent = try { Intent.parseUri(link, Intent.URI_INTENT_SCHEME) } catch (e: URISyntaxException) { Intent() }
            } else {
                intent = Intent()
                intent.setData(Uri.parse(link))
            }
        } else {
            // With no link template, the intent gets no data and depends entirely on the
            // instruction's action, package, categories, flags and extras.
            intent = Intent()
        }
        // Applied after the data is set, so an action or package that came from a parsed intent
        // URI is kept and not overwritten.
        applyInstructions(ottIntent, intent)
        val result = launchIntent(activity, intent)
        if (result.first) {
            // Exclusive content is checked first, so even exclusive live content never gets a
            // recent.
            if (data != null && OttContentUtils.isExclusive(data)) {
                Logger2.getInstance().debug("OTTDeeplinkHandler", "Content is Exclusive!! Not Posting Recent")
            } else if (data != null && OttContentUtils.isLiveContent(data)) {
                val channel = ContentDataHelper.getChannel(data)
                if (channel != null) {
                    val programData = data.programData
                    // With no program attached, the program airing now on the channel is fetched
                    // from the EPG repository and handed to ChannelProgramConsumer.
                    if (programData == null) {
                        AppManager.appDependencies.getEpgRepository().getProgramAt(TimeUtils.now(), channel.id, false)
                            .subscribe(ChannelProgramConsumer(11, data, channel), ErrorConsumer(2))
                    } else {
                        RecentsManager.addProgramRecent(data, channel, programData)
                    }
                }
            } else if (data != null) {
                val ottProviderId: String = mediaData.providerId
                // Picks the content entry matching the launched provider; a null result means no
                // recent is stored.
                val resolved = OttContentUtils.resolveForProvider(data, ottProviderId)
                if (resolved != null) {
                    RecentsManager.log("Add recents for OTT vod")
                    if (ContentData.ContentType.EPISODE == resolved.contentType) {
                        val seriesData = resolved.seriesData
                        // The series recent is built straight away only when the series data is
                        // present and its media has content.
                        if (seriesData != null && StringUtils.hasContent(seriesData.media)) {
                            val seriesRecents = arrayListOf(
                                ClientUtils.buildRecentsItem(ContentDataMapper.fromSeries(resolved.seriesData), resolved.resumePosition)
                            )
                            RecentsManager.addRecents(seriesRecents)
                        } else {
                            // Series details are missing locally, so they are fetched before the recent is stored
                            val seriesId = resolved.seriesId
                            val onDemandService = AppManager.onDemandSearchService
                            onDemandService.fetchSeries(seriesId)
                                .flatMap(SeriesFlatMapFunction(0, onDemandService, seriesId))
                                .map(SeriesMapFunction(seriesId, 0))
                                .singleOrError()
                                .subscribeOn(AppSchedulers.ioScheduler)
                                .subscribe(ContentConsumer(resolved, 22), ContentErrorConsumer(resolved, 22))
                        }
                    } else {
                        // Non-episode content is stored as its own recent with its resume
                        // position.
                        val recents = arrayListOf(ClientUtils.buildRecentsItem(resolved, resolved.resumePosition))
                        RecentsManager.addRecents(recents)
                    }
                }
            }
        } else {
            // The provider app could not be launched, so its Play Store page is opened instead
            launchIntent(activity, createPlayStoreIntent(ottIntent))
        }
        // Click analytics use the first launch's result, not the Play Store fallback's, and run
        // only for content data.
        if (data != null) {
            when (data.type) {
                ContentData.Type.AGGREGATE -> {
                    val ottProviderId: String = mediaData.providerId
                    // An aggregate that cannot be resolved for this provider returns here,
                    // skipping the click event.
                    val resolved = OttContentUtils.resolveForProvider(data, ottProviderId) ?: return
                    when (resolved.type) {
                        ContentData.Type.VOD -> {
                            // VOD content without vod data returns early, so no click success or
                            // OTTClickedEvent is logged for it.
                            if (!resolved.isVod() || resolved.vod == null) {
                                return
                            }
                            Logger2.getInstance().analytics.updateOttVODData(resolved.vod, data.ottProviderId, data.analyticsContext)
                        }
                        ContentData.Type.PROGRAM -> Logger2.getInstance().analytics.updateOttProgramData(resolved.programData, data.analyticsContext)
                        else -> return
                    }
                }
                ContentData.Type.VOD -> {
                    if (!data.isVod() || data.vod == null) {
                        return
                    }
                    Logger2.getInstance().analytics.updateOttVODData(data.vod, data.ottProviderId, data.analyticsContext)
                }
                // Series analytics take the provider id from mediaData, whereas VOD analytics use
                // data.ottProviderId.
                ContentData.Type.SERIES -> Logger2.getInstance().analytics.updateOttSeriesData(data.seriesData, mediaData.providerId, data.analyticsContext)
                ContentData.Type.PROGRAM -> Logger2.getInstance().analytics.updateOttProgramData(data.programData, data.analyticsContext)
                else -> return
            }
            // Success is logged as "1" or "0"; on success the reason is "NA", on failure it is the
            // exception message or a fallback text.
            Logger2.getInstance().ottClickInfo.isClickSuccess = if (result.first) "1" else "0"
            Logger2.getInstance().ottClickInfo.clickFailureReason = result.second
            Logger2.getInstance().logEvent(OTTClickedEvent(data.analyticsContext))
        }
    }

    companion object {
        @JvmStatic
        fun createPlayStoreIntent(ottIntent: OTTIntent): Intent {
            // Targets the Play Store package; the data URI is set only when a download URL is
            // present, otherwise the intent has just the action and package.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.android.vending")
            if (StringUtils.isNotEmpty(ottIntent.getPlayerDownloadUrl())) {
                val uri: Uri? = Uri.parse(ottIntent.getPlayerDownloadUrl())
                intent.setData(uri)
            }
            return intent
        }

        @JvmStatic
        fun loadPlaybackInstructions(): Map<String, OTTPlaybackInstructions> {
            var inputStream: InputStream? = null
            val playbackInstructionsProviders: Map<String, OTTPlaybackInstructions>
            try {
                // Any failure while opening or parsing the asset returns an empty LinkedHashMap;
                // the finally block closes the stream on both paths.
                inputStream = AppManager.context.getAssets().open("ott_playback_instructions_v2.json")
                // The anonymous TypeToken keeps the generic map type so Gson can build
                // OTTPlaybackInstructions values.
                val adapter: TypeAdapter<Map<String, OTTPlaybackInstructions>> = Gson().getAdapter(object : TypeToken<Map<String, OTTPlaybackInstructions>>() {})
                playbackInstructionsProviders = adapter.fromJson(InputStreamReader(inputStream))
            } catch (e: Exception) {
                return LinkedHashMap()
            } finally {
                inputStream?.close()
            }
            return playbackInstructionsProviders
        }

        @JvmStatic
        fun applyInstructions(ottIntent: OTTIntent, intent: Intent) {
            // Action and package are set only when the intent lacks them, so values parsed from an
            // intent URI take precedence.
            if (StringUtils.isEmpty(intent.getAction()) && StringUtils.isNotEmpty(ottIntent.getAction())) {
                intent.action = ottIntent.getAction()
            }
            if (StringUtils.isEmpty(intent.getPackage()) && StringUtils.isNotEmpty(ottIntent.getPackageName())) {
                intent.`package` = ottIntent.getPackageName()
            }
            // Blank categories and flags are skipped instead of added.
            if (StringUtils.hasItems(ottIntent.getCategory())) {
                for (category in ottIntent.getCategory()) {
                    if (StringUtils.isNotEmpty(category)) {
                        intent.addCategory(category)
                    }
                }
            }
            if (StringUtils.hasItems(ottIntent.getFlags())) {
                for (flag in ottIntent.getFlags()) {
                    if (StringUtils.isNotEmpty(flag)) {
                        // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal,
                        // so "0x10" adds flag 16 and "16" does the same.
                        intent.addFlags(Integer.decode(flag).toInt())
                    }
                }
            }
            if (StringUtils.hasItems(ottIntent.getExtras())) {
                for (extra in ottIntent.getExtras()) {
                    val valueType: String = extra.getValueType()
                    // The value type picks the extra's Java type: "int" with value "5" stores Int
                    // 5, while any unrecognized type stores the raw string.
                    when (valueType) {
                        "int" -> intent.putExtra(extra.getKey(), Integer.parseInt(extra.getValue()))
                        "long" -> intent.putExtra(extra.getKey(), java.lang.Long.parseLong(extra.getValue()))
                        "boolean" -> intent.putExtra(extra.getKey(), java.lang.Boolean.parseBoolean(extra.getValue()))
                        "float" -> intent.putExtra(extra.getKey(), java.lang.Float.parseFloat(extra.getValue()))
                        else -> intent.putExtra(extra.getKey(), extra.getValue())
                    }
                }
            }
            Logger2.getInstance().debug("OTTDeeplinkHandler", "OTT Intent Instructions are $ottIntent")
            Logger2.getInstance().debug("OTTDeeplinkHandler", "Intent data is ${intent.data}")
            // Logs the instructions, the resolved data URI and the full intent for debugging.
            Logger2.getInstance().debug("OTTDeeplinkHandler", intent.toString())
        }

        @JvmStatic
        fun launchIntent(activity: Activity, intent: Intent): Pair<Boolean, String> {
            // Reports (true, "NA") on success; only ActivityNotFoundException is caught, giving
            // false and the exception message or a text naming the intent.
            var pair: Pair<Boolean, String>
            try {
                activity.startActivity(intent)
                pair = Pair(true, "NA")
            } catch (e: ActivityNotFoundException) {
                Logger2.getInstance().error("OTTDeeplinkHandler", e.message)
                val failure = "Unable to launch app for $intent"
                Logger2.getInstance().error("OTTDeeplinkHandler", failure)
                val message = e.message
                pair = Pair(false, message ?: failure)
            }
            return pair
        }
    }
}
