/*
 * Error handler for the dwell timers; any Throwable is dropped without logging.
 */
package com.symerex.client.connect.tv.hpt.ui

import io.reactivex.rxjava3.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // Ignore.
    }
}
