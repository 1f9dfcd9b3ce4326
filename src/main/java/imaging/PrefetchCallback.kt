package imaging

import app.perf.AdLoadContext
import com.symerex.client.connect.tv.hpt.util.AdImagePrefetcher
import images.ImageSizeCallback

/**
 * Receives the size of an ad image that [AdImagePrefetcher] fetched ahead of showing it, and adds
 * the image's details (size, batch, line item, URL) to the ad load's record. An image whose size
 * could not be had adds nothing.
 */
class PrefetchCallback(
    private val prefetcher: AdImagePrefetcher,
    private val adRequest: AdLoadContext,
    private val url: String,
    private val lineItemId: String
) : ImageSizeCallback {

    override fun onSizeLoaded(sizeBytes: Int) {
        AdImagePrefetcher.appendImageDetails(prefetcher, adRequest, url, sizeBytes.toLong(), lineItemId)
    }

    override fun onSizeUnavailable() {}
}
