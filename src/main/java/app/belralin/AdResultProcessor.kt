/*
 * Runs once the ad items are built. It keeps only the items whose clicked property is true and
 * stores them as the model's UI state. An empty list sets the result state to NO_ADS. Otherwise it
 * sends tile error events for QR_CODE and WATCH_NOW items that fail their checks, then records the
 * carousel data, VALID_ADS and the cache expiry. Both branches then fill Logger2's shared
 * hptSuccessInfo with counts, ids and timings, log one HPTSuccessEvent built from eventCode, and
 * return the stored UI state.
 */
package app.belralin

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle2
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.hpt.HPTSuccessEvent
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.connect.tv.hpt.model.AdResultState
import com.symerex.client.connect.tv.hpt.model.HPTCallToAction
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.connect.tv.hpt.validation.AdDiscardTracker
import com.symerex.client.rest.data.Advertisement
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.account.migration.ErrorCodeBuilder
import rx.MapFunction

/**
 * Processes ad results: keeps flagged items, validates CTAs, logs analytics.
 */
class AdResultProcessor<T, R>(
    @JvmField val adModel: AdDataModel,
    @JvmField val startTime: Long,
    @JvmField val carouselData: PcdSection,
    @JvmField val validator: AdDiscardTracker,
    @JvmField val cacheExpiry: Long,
    @JvmField val receivedAds: List<Advertisement>,
    @JvmField val requestedAds: List<Advertisement>,
    @JvmField val useAltCode: Boolean,
    @JvmField val requestStartMs: Long,
    @JvmField val eventCode: Int,
) : MapFunction {
    override fun apply(items: Any): Any {
        val pcdCarouselData = carouselData
        val carouselRefreshTimeout = pcdCarouselData.refreshRate
        val adLogger = validator.adLogger
        @Suppress("UNCHECKED_CAST")
        val hptData = items as List<AdItem>
        val clickedAds = hptData.filter { it.clicked }.toList()
        val adItemUiState = AdItemUiState(ArrayList(clickedAds))
        adModel.uiState = adItemUiState
        val uiItems = adItemUiState.items
        // Only an empty, non-null items list counts as no ads. In that case carouselData and
        // cacheExpiry on the model keep their previous values.
        if (uiItems != null && uiItems.isEmpty()) {
            adModel.adResult.resultState = AdResultState.NO_ADS
        } else {
            for (item in adModel.uiState!!.items) {
                // A QR_CODE tile with an empty destination URL only gets an error event with
                // sub-code 95. The item stays in the UI state unchanged.
                if (item.callToActionText.equals(HPTCallToAction.QR_CODE.code) && StringUtils.isEmpty(item.destinationUrlText)) {
                    val errorCodeBuilder = ErrorCodeBuilder("HPT")
                    errorCodeBuilder.subCode = 95
                    val diagnosticCode = errorCodeBuilder.toDisplayString()
                    adLogger.sendTileErrorEvent(item, "QR_CODE_FAIL",
                        "Ad_tile_[TILE_POSITION]_QR_Code_no_CTA: QR code not defined - Ad tile number [TILE_POSITION] could not create QR code lineItemId:[LINE_ITEM_ID]",
                        "No action on CTA due to QR code url not defined", diagnosticCode, item.displayIndex)
                }
            }
            val currentUiState = adModel.uiState
            if (currentUiState != null) {
                for (item in currentUiState.items) {
                    // A WATCH_NOW tile with a URL triggers an event when its provider is not
                    // youtube, compared ignoring case. A null provider becomes "", so it also
                    // triggers the event. Only the event is sent; the item itself is not altered
                    // here.
                    if (HPTCallToAction.WATCH_NOW.code == item.callToActionText && StringUtils.isNotEmpty(item.destinationUrlText)) {
                        val sLocalEventDeepLinkHandler = AppManager.getDeeplinkHandler()
                        val externalProviderId = item.adData.externalProviderId ?: ""
                        if (!externalProviderId.equals("youtube", ignoreCase = true)) {
                            val errorCodeBuilder = ErrorCodeBuilder("HPT")
                            errorCodeBuilder.subCode = 86
                            val diagnosticCode = errorCodeBuilder.toDisplayString()
                            adLogger.sendTileErrorEvent(item, "WATCH_NOW_FAIL",
                                "Ad_tile_[TILE_POSITION]_Watch_Now_changed_to_NO_CTA: provider not supported for asset id less Ad lineItemId:[LINE_ITEM_ID]",
                                "CTA changed to NO_CTA due to provider not supported for asset id less Ad", diagnosticCode, item.displayIndex)
                        }
                    }
                }
            }
            // These are written only after both checks have run, and only for a non-empty result.
            adModel.carouselData = pcdCarouselData
            adModel.adResult.resultState = AdResultState.VALID_ADS
            adModel.adResult.cacheExpiry = cacheExpiry
        }
        val uiState = adModel.uiState!!
        val adsLoaded = receivedAds.size
        Logger2.getInstance().hptSuccessInfo.adsLoadedCount = adsLoaded
        // Worked example: with 5 received, 4 requested and 3 shown items, adsInvalid = 5 - 4 = 1,
        // adsDiscarded = 4 - 3 = 1 and adsValid = 5 - 1 - 1 = 3.
        val adsInvalid = adsLoaded - requestedAds.size
        Logger2.getInstance().hptSuccessInfo.adsInvalidCount = adsInvalid
        val adsProcessed = requestedAds.size - uiState.items.size
        Logger2.getInstance().hptSuccessInfo.adsDiscardedCount = adsProcessed
        val added = HashSet<String>()
        val discardedAds = mutableListOf<Advertisement>()
        // A requested ad is discarded when its lineItemId is not among the shown items, or when
        // that id was already counted. For example, requested A,B,A,C with A and C shown yields
        // discarded B and the second A.
        for (ad in requestedAds) {
            val lineAds = uiState.items
            val lineItemIds = lineAds.map { it.adData.lineItemId }
            if (!lineItemIds.contains(ad.lineItemId) || !added.add(ad.lineItemId)) {
                discardedAds.add(ad)
            }
        }
        val adsValid = adsLoaded - adsInvalid - adsProcessed
        Logger2.getInstance().hptSuccessInfo.adsValidCount = adsValid
        // The id list is only included when the count difference is non-zero, even if the loop
        // above collected duplicates.
        val discardedAdIds = if (adsProcessed != 0) {
            "discarded_ids_are_{DISCARDED_IDS}".replace("{DISCARDED_IDS}", discardedAds.map { it.lineItemId }.joinToString(","))
        } else "No discarded Ads"
        Logger2.getInstance().hptSuccessInfo.errorMessage = discardedAdIds
        val errorDetail = "Received_ad_ids_are_" +
            receivedAds.map { it.lineItemId }.joinToString(",") +
            "_Valid_ad_ids_are_" +
            uiState.items.map { it.adData.lineItemId }.joinToString(",")
        Logger2.getInstance().hptSuccessInfo.errorDetail = errorDetail
        Logger2.getInstance().hptSuccessInfo.cacheMaxAge = pcdCarouselData.cacheMaxAge
        Logger2.getInstance().hptSuccessInfo.adRefreshRate = carouselRefreshTimeout
        val carousalCodeBuilder = ErrorCodeBuilder("HPT")
        // Sub-code 290 is used when useAltCode is true, otherwise 280.
        carousalCodeBuilder.subCode = if (useAltCode) 290 else 280
        val carousalDiagnosticCode = carousalCodeBuilder.toDisplayString()
        Logger2.getInstance().hptSuccessInfo.diagnosticCode = carousalDiagnosticCode
        Logger2.getInstance().hptSuccessInfo.carousalName = pcdCarouselData.carouselName
        // Duration is measured from requestStartMs, not from startTime. startTime is reported
        // separately as the correlator.
        Logger2.getInstance().hptSuccessInfo.durationMs = TimeUtils.currentTimeMillis() - requestStartMs
        Logger2.getInstance().hptSuccessInfo.hptCorrelator = startTime.toULong()
        Logger2.getInstance().hptSuccessInfo.iterationCount = AppLifecycle2.getInstance().iterationCount
        Logger2.getInstance().logEvent(HPTSuccessEvent(eventCode))
        return adModel.uiState!!
    }
}
