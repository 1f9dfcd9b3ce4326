package com.symerex.client.connect.core.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter
import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * A Fresco postprocessor for a card's image that also makes it the wallpaper of [source]: a copy
 * of the decoded image (blurred first when [blur] is set) becomes [source]'s background, on the
 * main thread. The image shown in the card itself is left as it is. With no [source] it does
 * nothing.
 */
class WallpaperFilter(private val source: View?, private val blur: Boolean) : BasePostprocessor() {

    override fun getName(): String = "WallpaperFilter"

    override fun process(bitmap: Bitmap) {
        val view = source ?: return
        // The decoded bitmap belongs to the pipeline's pool, so the wallpaper gets its own copy.
        val wallpaper = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true) ?: return
        if (blur) {
            IterativeBoxBlurFilter.boxBlurBitmapInPlace(wallpaper, BLUR_ITERATIONS, BLUR_RADIUS)
        }
        view.post { view.background = BitmapDrawable(view.resources, wallpaper) }
    }

    companion object {
        private const val BLUR_ITERATIONS = 3
        private const val BLUR_RADIUS = 25
    }
}
