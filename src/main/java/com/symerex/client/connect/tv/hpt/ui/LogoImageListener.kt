/*
 * Resizes the brand logo view once Fresco delivers the image, and leaves the params set during
 * bind untouched when image info is null. The width is the image width capped by a dimension
 * resource, so a 400 px image with a 300 px cap gets 300. The height is always a fixed dimension
 * resource.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.content.Context
import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import kotlin.math.min

class LogoImageListener(
    private val context: Context,
    private val logoView: SimpleDraweeView
) : BaseControllerListener<Any>() {
    override fun onFinalImageSet(id: String, imageInfo: Any?, animatable: Animatable?) {
        val myImageInfo = imageInfo as ImageInfo?
        super.onFinalImageSet(id, myImageInfo, animatable)
        if (myImageInfo == null) return
        val width = myImageInfo.width
        // Logo height and maximum logo width
        val height = context.resources.getDimension(2131165274).toInt()
        val maxwidth = context.resources.getDimension(2131165275).toInt()
        val params = logoView.layoutParams
        params.width = min(width, maxwidth)
        params.height = height
        logoView.layoutParams = params
    }
}
