/*
 * An Rx error consumer that logs a URL trigger failure through AdEventExecutor, adding the
 * throwable's message if it has one.
 */
package com.symerex.client.connect.tv.hpt.event

import io.reactivex.rxjava3.functions.Consumer

class TriggerUrlFailureLogger<T>(private val executor: AdEventExecutor) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val message = error.message
        AdEventExecutor.logError("Error triggering url.." + (message ?: ""))
    }
}
