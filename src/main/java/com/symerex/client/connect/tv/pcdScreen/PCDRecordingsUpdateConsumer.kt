/*
 * On each recording update, reloads every tracked carousel at its recorded row position through
 * MultiTypeFactory, passing the profile callback adapter; the updated content itself is not
 * inspected.
 */
package com.symerex.client.connect.tv.pcdScreen

import app.connect.factories.MultiTypeFactory
import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.pcd.PcdSection

/**
 * This class is used to handle event when a recording is updated.
 */
class PCDRecordingsUpdateConsumer(private val carouselPositions: HashMap<PcdSection, Int>,
                                  private val carouselLoader: MultiTypeFactory,
                                  private val profile: CallbackAdapter) : Consumer<ContentData> {

    override fun accept(contentData: ContentData) {
        Logger2.instance().info("PCDCarouselRefresher", "Recordings have updated. Refresh UI...")
        // Reloads on every emission with no check of the content; an empty map only logs the line
        // above.
        for (pcdSectionIntegerEntry in carouselPositions.entries) {
            val position = pcdSectionIntegerEntry.value
            // Destructuring takes component1, the map key, which is the section.
            val (key) = pcdSectionIntegerEntry
            Logger2.instance().info("PCDCarouselRefresher", "Refreshing Carousel: ${key.title}")
            MultiTypeFactory.loadCarouselContent(carouselLoader, key, position, profile)
        }
    }
}
