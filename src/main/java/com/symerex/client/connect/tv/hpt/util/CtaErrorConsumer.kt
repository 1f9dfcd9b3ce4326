package com.symerex.client.connect.tv.hpt.util

import functions.ErrorHandler
import com.symerex.client.connect.tv.hpt.ui.AdItem

class CtaErrorConsumer<T>(private val handler: CTAButtonHandler, private val viewModel: AdItem) :
    ErrorHandler<T> {
    /**
     * t must be a Throwable, or the cast throws ClassCastException.
     */
    override fun accept(t: T) {
        val throwable = t as Throwable
        handler.subscriptionErrorHandler(throwable, viewModel)
    }
}
