/*
 * Handles the Fresco load result for the title image bound in AdCarouselAdapter. On failure it
 * hides the image and shows the ad's title text, the same fallback used for non-visible items. On
 * success it posts an AdImageDrawRunnable with the image info, view and holder to the view's
 * message queue, so it runs after the current UI work.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import imaging.AdImageDrawRunnable

class AdImageListener(
    private val imageView: SimpleDraweeView,
    private val context: Context,
    private val holder: AdCarouselAdapter.AdViewHolder,
    private val ad: AdItem,
) : BaseControllerListener<Any>() {
    override fun onFailure(id: String, throwable: Throwable) {
        super.onFailure(id, throwable)
        holder.mainImage.visibility = View.GONE
        holder.fallbackTitle.visibility = View.VISIBLE
        holder.fallbackTitle.text = ad.getTitleText()
    }

    override fun onFinalImageSet(id: String, imageInfo: Any?, animatable: Animatable?) {
        val myImageInfo = imageInfo as ImageInfo?
        super.onFinalImageSet(id, myImageInfo, animatable)
        imageView.post(AdImageDrawRunnable(myImageInfo, imageView, holder))
    }
}
