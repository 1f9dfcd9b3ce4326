/*
 * Logs a failed usage summary refresh as an error under the SettingsViewModel tag and serves as an
 * RxJava error consumer.
 */
package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer that logs a failed usage summary refresh.
 */
object UsageSummaryErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // The throwable is appended through its toString.
        val message = "Usage Summary refresh failed: " + throwable
        Logger2.getInstance().error("SettingsViewModel", message)
    }
}
