/*
 * Handles the secondary-image prefetch in the same shape as the hero listener, with expanded as
 * the outcome flag. Here the item is emitted before the load context is finished, and on a fresh
 * load the follow-up encoded-image fetch starts only after both of those steps.
 */
package com.symerex.client.connect.tv.hpt.util

import io.reactivex.rxjava3.core.SingleEmitter
import app.perf.AdLoadContext
import app.account.migration.ErrorCodeBuilder
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.hpt.ui.AdItem

class SecondaryImageListener(
    private val adRequest: AdLoadContext,
    private val emitter: SingleEmitter<AdItem>,
    private val viewModel: AdItem,
    private val prefetcher: AdImagePrefetcher
) : FrescoImage.Listener {
    override fun onCacheHit(url: String) {
        viewModel.expanded = true
        emitter.onSuccess(viewModel)
        adRequest.finish()
    }

    override fun onSuccess(url: String) {
        viewModel.expanded = true
        emitter.onSuccess(viewModel)
        adRequest.finish()
        AdImagePrefetcher.prefetchImage(
            prefetcher,
            url,
            adRequest,
            viewModel.adData.lineItemId
        )
    }

    override fun onFailure(url: String) {
        val errMsg = "Failed to prefetch secondary image.." + viewModel.getTitleText()
        Logger2.getInstance().debug("AdImagePrefetcher", errMsg)
        viewModel.expanded = false
        // Failure still emits success, with expanded = false, so the Single never errors. The
        // error event is sent after emission, with HPT subcode 91 and displayIndex.
        emitter.onSuccess(viewModel)
        val errorCode =
            ErrorCodeBuilder("HPT").apply { subCode = 91 }
                .toDisplayString()
        prefetcher.adLogger.sendTileErrorEvent(
            viewModel,
            "DISPLAY_IMAGE_FAIL",
            "Ad_tile_[TILE_POSITION]_Display_Image_no_CTA: Secondary Ad Image Load fail - Ad tile number [TILE_POSITION] could not load Image lineItemId:[LINE_ITEM_ID]",
            "No action on CTA due to secondary image loading failed",
            errorCode,
            viewModel.displayIndex
        )

        // The load context is finished last on this path, after the event has been sent.
        adRequest.finish()
    }
}
