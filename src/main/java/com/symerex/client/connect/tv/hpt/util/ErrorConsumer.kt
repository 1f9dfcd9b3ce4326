package com.symerex.client.connect.tv.hpt.util

import io.reactivex.rxjava3.functions.Consumer
import policy.RetryPolicy
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.hpt.ui.AdItem

class ErrorConsumer : Consumer<Throwable> {
    val first: Any
    val second: Any

    /** The handler of the ad tile's call to action (the two-argument form's [first]). */
    val ctaHandler: Any get() = first

    /** The ad tile whose call to action failed (the two-argument form's [second]). */
    val adItem: Any get() = second

    constructor(handler: CTAButtonHandler, viewModel: AdItem) {
        first = handler
        second = viewModel
    }

    constructor() {
        first = AppManager.appDependencies
        second = RetryPolicy(6)
    }

    /**
     * Passes the error on when first is a CTAButtonHandler and second an AdItem, as the
     * two-argument constructor sets them.
     */
    override fun accept(throwable: Throwable) {
        val handler = first as? CTAButtonHandler ?: return
        val item = second as? AdItem ?: return
        handler.subscriptionErrorHandler(throwable, item)
    }
}
