/*
 * Wraps one Advertisement for the ad carousel, adding its slot position, display flags and a
 * background color parsed once at construction. The remaining members read adData on demand, put
 * empty strings in place of missing text, and build Fresco image requests for the hero, secondary
 * and title images.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.graphics.Color
import android.widget.ImageView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.hpt.model.HPTCallToAction
import com.symerex.client.rest.data.Advertisement

/** Represents a single HPH ad content item within the ad carousel. */
class AdItem(
    val adData: Advertisement,
    val itemId: Long,
    val slot: Int,
    val totalSlots: Int,
    var displayIndex: Int,
) {

    /** Holds the parsed background color integer value  */
    val backgroundColor: Int

    var visible: Boolean = false
    var clicked: Boolean = false
    var expanded: Boolean = false

    /**
     * Marked volatile so that a write from one thread is seen by reads on other threads.
     */
    @Volatile
    var loaded: Boolean = false

    var finished: Boolean = false

    /** Whether the hero creative, the ad's info and the secondary image have loaded; a failed load leaves its flag false. */
    var isCreativeLoaded: Boolean = false
    var isInfoLoaded: Boolean = false
    var isSecondaryImageLoaded: Boolean = false

    init {
        var color: Int? = null
        val rgb = adData.rgb
        // A null or empty rgb leaves color null, so backgroundColor falls back to black.
        if (!rgb.isNullOrEmpty()) {
            try {
                if (rgb.isNotEmpty()) {
                    // Spaces are removed and the text is split on commas, so "255, 128, 0" becomes
                    // Color.rgb(255, 128, 0). Fewer than three parts or a non-numeric part throws,
                    // and the catch prints the trace and leaves the color black. Parts after the
                    // third are ignored.
                    val c = rgb.replace(" ", "").split(",")
                    color = Color.rgb(c[0].toInt(), c[1].toInt(), c[2].toInt());
                } else {
                    throw IllegalStateException("RGB color Should not be Empty!!")
                }
            }
            catch(e: Exception) {
                e.printStackTrace()
            }
        }
        backgroundColor = color ?: Color.BLACK
    }

    val destinationUrlText: String get() = adData.destinationUrl.orEmpty()

    /**
     * Dwell time is in seconds, and a value of zero or below becomes 2. For example, 5 gives 5000
     * ms, and 0 or -3 gives 2000 ms. The result is never below 1000 ms.
     */
    val dwellTimeMillis: Long get() = Math.max((adData.displayDwellTime.takeIf { it > 0 } ?: 2) * 1000L, 1000L)

    fun createHeroImageRequest(imageView: ImageView?): FrescoImage.FrescoImageRequest {
        // The hero image is requested at the display's current pixel size, decoded as JPEG and
        // shown with the wallpaper aspect.
        val displayMetrics = AppManager.context.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        return FrescoImage.FrescoImageRequest(imageView).apply {
            tag = "hpt_hero"
            imageUrl = adData.customCreativeImage.orEmpty()
            format = "JPEG"
            resize(widthPixels, heightPixels)
            width = widthPixels
            height = heightPixels
            aspect = FrescoImage.ImageAspect.WALLPAPER
        }
    }

    /**
     * Uses the same sizing as the hero request, but for the secondary creative URL that
     * AdImageFragment loads.
     */
    fun createSecondaryImageRequest(imageView: ImageView?): FrescoImage.FrescoImageRequest {
        val displayMetrics = AppManager.context.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        return FrescoImage.FrescoImageRequest(imageView).apply {
            tag = "hpt_secondary_image"
            imageUrl = adData.secondaryCustomCreativeImage.orEmpty()
            format = "JPEG"
            resize(widthPixels, heightPixels)
            width = widthPixels
            height = heightPixels
            aspect = FrescoImage.ImageAspect.WALLPAPER
        }
    }

    fun getTitleText(): String = adData.titleText.orEmpty()

    fun createTitleImageRequest(imageView: ImageView?): FrescoImage.FrescoImageRequest =
        FrescoImage.FrescoImageRequest(imageView).apply {
            tag = "hpt_title"
            imageUrl = adData.titleImageUrl.orEmpty()
            format = "PNG"
            // The title image uses a fixed 720 by 405 size in PNG instead of the display size.
            width = 720
            height = 405
            aspect = FrescoImage.ImageAspect.WALLPAPER
        }

    val callToActionText: String get() = adData.callToAction.orEmpty()

    /**
     * True when HPTCallToAction.fromText maps the call-to-action text to NO_CTA, compared by
     * identity.
     */
    val hasNoCallToAction: Boolean get() = HPTCallToAction.fromText(callToActionText) === HPTCallToAction.NO_CTA

    /**
     * Falls back to No_Title when the ad has no title, unlike getTitleText, which gives an empty
     * string.
     */
    override fun toString(): String = adData.titleText ?: "No_Title"
}
