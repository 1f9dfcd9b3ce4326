package com.symerex.client.connect.tv.hpt.event

import io.reactivex.rxjava3.functions.Consumer

/** Logs a failure of a pending ad view event; the event is then dropped. */
class AdEventErrorConsumer<T>(private val executor: AdEventExecutor) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AdEventExecutor.logError("Error while sending ad view event " + (error.message ?: ""))
    }
}
