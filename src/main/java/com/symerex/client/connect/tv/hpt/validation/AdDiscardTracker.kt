/*
 * Reports discarded advertisements. isDiscarded tests an ad's discard field. reportDiscarded
 * builds a message from the ad's error code and message. logValidationFailure logs that message
 * through Logger2 and sends an AD_DISCARDED tile error event for an AdItem built from the ad, the
 * tile fields and the ad's index in advertisementList, which must be assigned first.
 */
package com.symerex.client.connect.tv.hpt.validation

import app.account.migration.ErrorCodeBuilder
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.rest.data.Advertisement

class AdDiscardTracker(
    val adLogger: AdEventLogger,
    private val tileId: Long,
    private val tileNumber: Int,
    private val slotCount: Int,
) {
    /**
     * Lateinit, so it must be set before logValidationFailure runs or the read throws; an ad not
     * in the list gets index -1.
     */
    lateinit var advertisementList: List<Advertisement>

    fun reportDiscarded(ad: Advertisement) {

        // A null adError or null field falls back to NA, giving "AD_DISCARDED due to errorCode: NA
        // and errorMessage: NA".
        val errorCode = ad.adError?.errorCode?:"NA"
        val errorMsg = ad.adError?.message?:"NA"
        val discardStringMessage =
            "AD_DISCARDED due to errorCode: $errorCode and errorMessage: $errorMsg"
        // Log the discard
        logValidationFailure(
            advertisement = ad,
            errorReason = "Ad_tile_[TILE_POSITION]_is_discarded-Ad_will_not_be_shown_to_user_DISCARD: [CTA] - [ad_error.error_message] for ad tile no: [TILE_POSITION] incorrect ad configuration lineItemId:[LINE_ITEM_ID]",
            message = discardStringMessage,
            errorCode = ErrorCodeBuilder("HPT")
                .apply { subCode = 11 }.toDisplayString()
        )
    }

    companion object {
        fun isDiscarded(ad: Advertisement): Boolean {
            // Case-insensitive, so DISCARD and discard both match.
            return ad.discard.lowercase() == "Discard".lowercase()
        }
    }

    fun logValidationFailure(
        advertisement: Advertisement,
        errorReason: String,
        message: String,
        errorCode: String
    ) {
        val errorDetail = "${advertisement.titleText} $errorReason"
        Logger2.getInstance().log("AdvertisementValidator", "Validation failed for ad: $errorDetail")
        val index = advertisementList.indexOf(advertisement)
        val adItem = AdItem(
            advertisement,
            tileId, tileNumber, slotCount, index,
        )

        adLogger.sendTileErrorEvent(
            adItem, "AD_DISCARDED",
            errorReason,
            message,
            errorCode,
            advertisement.adIndex
        )
    }
}
