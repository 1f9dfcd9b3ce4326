/*
 * Reports a title-image prefetch through a Single. A cache hit or success sets visible to true,
 * and a failure logs and sets it to false. Every path emits the same AdItem rather than an error,
 * and no load context is finished here.
 */
package com.symerex.client.connect.tv.hpt.util

import io.reactivex.rxjava3.core.SingleEmitter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.hpt.ui.AdItem

class TitleImageListener(private val viewModel: AdItem, private val emitter: SingleEmitter<AdItem>) :
    FrescoImage.Listener {
    override fun onCacheHit(url: String) {
        viewModel.visible = true
        emitter.onSuccess(viewModel)
    }

    override fun onSuccess(url: String) {
        viewModel.visible = true
        emitter.onSuccess(viewModel)
    }

    override fun onFailure(url: String) {
        val errMsg = "Failed to prefetch title image.." + viewModel.getTitleText()
        Logger2.getInstance().debug("AdImagePrefetcher", errMsg)
        viewModel.visible = false
        emitter.onSuccess(viewModel)
    }
}
