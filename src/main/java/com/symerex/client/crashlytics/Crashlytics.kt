package com.symerex.client.crashlytics

import com.symerex.client.connect.core.log.Logger2

/**
 * Crash reporting. No crash reporting service is linked, so a recorded (non-fatal) exception is
 * written to the error log instead.
 */
object Crashlytics {

    @JvmStatic
    fun recordException(throwable: Throwable) {
        Logger2.getInstance().error("Crashlytics", "Non-fatal exception recorded: {}", throwable)
    }
}
