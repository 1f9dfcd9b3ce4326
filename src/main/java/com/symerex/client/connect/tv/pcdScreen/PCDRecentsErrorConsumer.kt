package com.symerex.client.connect.tv.pcdScreen

import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.log.Logger2

/**
 * This class is used to handle error events when a change is detected in the Recents/
 */
internal object PCDRecentsErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // Only logs; the throwable's details are not included and nothing is retried.
        Logger2.instance().error("PCDCarouselRefresher","Error while detecting change to Recents")
    }
}
