/*
 * Completes an ad item's hero-image prefetch as a Single. Every outcome finishes the load context
 * and emits the same AdItem through onSuccess, never through onError. The clicked flag records
 * whether the image loaded.
 */
package com.symerex.client.connect.tv.hpt.util

import io.reactivex.rxjava3.core.SingleEmitter
import app.perf.AdLoadContext
import app.account.migration.ErrorCodeBuilder
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.hpt.ui.AdItem

class HeroImageListener(
    private val adRequest: AdLoadContext,
    private val emitter: SingleEmitter<AdItem>,
    private val viewModel: AdItem,
    private val prefetcher: AdImagePrefetcher
) : FrescoImage.Listener {
    override fun onCacheHit(url: String) {
        Logger2.getInstance().debug("AdImagePrefetcher", "HPTPrefetch already in cache: $url")
        // A cache hit starts no follow-up fetch, unlike onSuccess.
        viewModel.clicked = true
        adRequest.finish()
        emitter.onSuccess(viewModel)
    }

    override fun onSuccess(url: String) {
        Logger2.getInstance().debug("AdImagePrefetcher", "HPTPrefetch Success: $url")
        viewModel.clicked = true
        adRequest.finish()
        // After a fresh load, a second fetch of the encoded image is started for the same URL and
        // line item, before the item is emitted.
        AdImagePrefetcher.prefetchImage(prefetcher, url, adRequest, viewModel.adData.lineItemId)
        emitter.onSuccess(viewModel)
    }

    override fun onFailure(url: String) {
        val errMsg = "Failed to prefetch hero image.." + viewModel.getTitleText()
        Logger2.getInstance().debug("AdImagePrefetcher", errMsg)
        val errorCode =
            ErrorCodeBuilder("HPT").apply { subCode = 22 }
                .toDisplayString()
        // The discard event uses HPT subcode 22 and the ad's adIndex, not displayIndex. Downstream
        // code sees the failure only as clicked = false on a successful emission.
        prefetcher.adLogger.sendTileErrorEvent(
            viewModel,
            "AD_DISCARDED",
            "Ad_tile_[TILE_POSITION]_is_discarded-Ad_will_not_be_shown_to_user_DISCARD: HPT Ad Image Load fail - Ad tile number [TILE_POSITION] could not load Image lineItemId:[LINE_ITEM_ID]",
            "AD_DISCARDED due to HPH Image loading failed",
            errorCode,
            viewModel.adData.adIndex
        )
        viewModel.clicked = false
        adRequest.finish()
        emitter.onSuccess(viewModel)
    }
}
