/*
 * Reacts to a Recents change signal by reloading every tracked carousel at its recorded row
 * position through MultiTypeFactory, passing the screen dispatcher along; a false signal does
 * nothing.
 */
package com.symerex.client.connect.tv.pcdScreen

import io.reactivex.rxjava3.functions.Consumer
import app.connect.factories.MultiTypeFactory
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.CallbackDispatcher

/**
 * This class is used to handle event when a change is detected in the Recents.
 */
class PCDRecentsChangeConsumer(private val carouselPositions: HashMap<PcdSection, Int>,
                               private val carouselLoader: MultiTypeFactory,
                               private val screen: CallbackDispatcher) : Consumer<Boolean> {

    override fun accept(changed: Boolean) {
        // False means no change, so nothing is reloaded or logged.
        if (changed) {
            Logger2.instance().info("PCDCarouselRefresher", "Recents have changed. Update!")
            //Update all Carousels
            for (pcdSectionIntegerEntry in carouselPositions.entries) {
                val position = pcdSectionIntegerEntry.value
                // Takes only component1 of the entry, which is its key, the section.
                val (key) = pcdSectionIntegerEntry
                Logger2.instance().info("PCDCarouselRefresher", "Refreshing Carousel : {}", key.title)
                MultiTypeFactory.loadCarouselContent(carouselLoader, key, position, screen)
            }
        }
    }
}
