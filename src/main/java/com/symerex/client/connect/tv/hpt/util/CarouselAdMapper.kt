/*
 * Turns a Carousel into an advertisement-type PcdSection that holds the carousel's ads. Each ad is
 * tagged with its position in the content list, and refresh and cache limits come from the
 * carousel's metadata, with -1 when absent.
 */
package com.symerex.client.connect.tv.hpt.util

import com.symerex.client.connect.core.pcd.PCDConstants
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.rest.data.Advertisement
import com.symerex.client.rest.data.Carousel
import com.symerex.client.rest.data.Content
import com.symerex.client.util.StringUtils
import functions.MapFunction

class CarouselAdMapper(private val owner: ErrorConsumer) : MapFunction<Carousel, PcdSection> {

    override fun apply(carousel: Carousel): PcdSection {
        val tileType = PCDConstants.PCDContentType.ADVERTISEMENT
        // The id joins the raw name and path before the empty-string fallbacks below are applied.
        val tileId = carousel.name + carousel.path
        val name: String = if (StringUtils.isNotEmpty(carousel.name)) carousel.name else ""
        val path: String = if (StringUtils.isNotEmpty(carousel.path)) carousel.path else ""
        val ads: MutableList<Advertisement> = ArrayList()
        // i counts every content item, ad or not, so adIndex is the ad's position in the original
        // list. For example, items [ad, other, ad] give indexes 0 and 2.
        var i: Int = 0

        if (!StringUtils.isEmpty(carousel.contentList)) {
            for (listItem in carousel.contentList) {
                val ad = (listItem as Content).advertisement
                if (ad != null) {
                    ad.adIndex = i
                    ads.add(ad)
                }
                i += 1
            }
        }

        // adRefreshRate is read as a String and parsed. Empty metadata or a missing key gives -1,
        // and a non-numeric string makes toInt throw NumberFormatException.
        val maxItems = if (StringUtils.isEmpty(carousel.metadata)) -1 else (carousel.metadata["adRefreshRate"] as String?)?.toInt() ?: -1
        // cacheMaxAge is used only when the metadata is non-empty. Otherwise the result is -1 even
        // if the carousel has a cache age.
        val cacheMaxAge = if (StringUtils.isEmpty(carousel.metadata)) -1 else carousel.cacheMaxAge?.toInt() ?: -1

        return PcdSection(
            tileType,
            tileId,
            "",
            name,
            path,
            null,
            null,
            ads,
            false,
            false,
            false,
            false,
            false,
            false,
            cacheMaxAge,
            maxItems,
            false,
            null
        )
    }
}
