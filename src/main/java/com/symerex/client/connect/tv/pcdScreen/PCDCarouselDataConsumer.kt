/*
 * Stores the filter data loaded for one carousel on its section, then passes the section and its
 * row position to the callback.
 */
package com.symerex.client.connect.tv.pcdScreen

import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.pcd.PcdSection

/**
 * Callback implementation invoked when PCD Carousel content have been loaded
 */
internal class PCDCarouselDataConsumer(private val carousel: PcdSection,
                                       private val callback: BiConsumer<PcdSection, Int> ,private val position: Int) : Consumer<List<PCDFilterData>> {

    override fun accept(pcdDataList: List<PCDFilterData>) {
        // Set before the callback runs, so it sees the new items; an empty list leaves the
        // carousel empty.
        carousel.items = pcdDataList
        callback.accept(carousel, position)
        Logger2.instance().info("PCDCarouselRefresher", "Loaded data count {}", pcdDataList.size)
    }
}
