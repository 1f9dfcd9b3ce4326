package com.symerex.client.connect.tv.hpt.event

import functions.ErrorHandler

class TriggerUrlErrorLogger<T>(private val executor: AdEventExecutor) : ErrorHandler<Throwable> {
    override fun accept(error: Throwable) {
        val message = error.message
        // A null message logs just the prefix, never the text "null".
        AdEventExecutor.logError("Error while triggering url " + (message ?: ""))
    }
}
