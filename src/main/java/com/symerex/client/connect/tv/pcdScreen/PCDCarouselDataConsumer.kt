package com.symerex.client.connect.tv.pcdScreen

import functions.BiConsumer
import functions.ErrorHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PcdFilterData
import com.symerex.client.connect.core.pcd.PcdSection

/**
 * Callback implementation invoked when PCD Carousel content have been loaded
 */
internal class PCDCarouselDataConsumer(private val carousel: PcdSection,
                                       private val callback: BiConsumer<PcdSection, Int> ,private val position: Int) : ErrorHandler<List<PcdFilterData>> {

    override fun accept(pcdDataList: List<PcdFilterData>) {
        // The items are stored before the callback runs, so the receiver redraws the carousel at
        // this position with the loaded list.
        carousel.items = pcdDataList
        callback.accept(carousel, position)
        Logger2.instance().info("PCDCarouselRefresher", "Loaded data count {}", pcdDataList.size)
    }
}
