/*
 * Builds image-load reports for ad tiles and starts fetches of encoded ad images through Fresco.
 * Each prefetcher draws one random batch number when it is constructed, so every report built with
 * the same instance carries the same batch number. prefetchImage wraps a PrefetchCallback in an
 * ImageSizeSubscriber and subscribes it to the Fresco fetch. appendImageDetails writes the size,
 * batch number, line item and Base64 URL into an AdLoadContext and then flushes it.
 */
package com.symerex.client.connect.tv.hpt.util

import app.perf.AdLoadContext
import imaging.PrefetchCallback
import android.net.Uri
import android.util.Base64
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.symerex.client.connect.core.util.ImageSizeSubscriber
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.rest.data.Advertisement
import java.text.DecimalFormat
import kotlin.random.Random

class AdImagePrefetcher(val adLogger: AdEventLogger) {
    private val batchNo: String
    var advertisements: List<Advertisement>? = null

    init {
        // nextLong(1, Long.MAX_VALUE) returns a value from 1 to Long.MAX_VALUE - 1, so it is
        // always positive and the unsigned conversion prints the same decimal digits.
        val v = Random.nextLong(1, Long.MAX_VALUE).toULong()
        batchNo = v.toString()
    }

    companion object {
        fun appendImageDetails(
            adImagePrefetcher: AdImagePrefetcher,
            adRequest: AdLoadContext,
            url: String,
            size: Long,
            lineItemId: String
        ) {
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, so the
            // encoded URL may span several lines of the detail text.
            val imgUrl = Base64.encodeToString(url.toByteArray(), Base64.DEFAULT)
            // Size is bytes divided by 1024*1024, shown to two decimals, so 1572864 bytes becomes
            // "1.50 MB". Fields are separated by newlines.
            val detail: String = StringBuilder()
                .append("image_size:")
                .append(DecimalFormat("0.00").format(size.toDouble() / (1024 * 1024)))
                .append(" MB \nbatch_no:")
                .append(adImagePrefetcher.batchNo)
                .append(" \nlineItemId:").append(lineItemId)
                .append(" \n\nimage_url:")
                .append(imgUrl)
                .toString()
            adRequest.detail = detail
            adRequest.flush()
        }

        fun prefetchImage(
            adImagePrefetcher: AdImagePrefetcher,
            url: String,
            adRequest: AdLoadContext,
            lineItemId: String
        ) {
            val image = PrefetchCallback(adImagePrefetcher, adRequest, url, lineItemId)

            // The caller context is null, and CallerThreadExecutor runs the subscriber on
            // whichever thread delivers the result.
            Fresco.getImagePipeline()
                .fetchEncodedImage(ImageRequest.fromUri(Uri.parse(url)), null)
                .subscribe(ImageSizeSubscriber(image), CallerThreadExecutor.getInstance())
        }
    }
}
