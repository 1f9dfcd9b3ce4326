/*
 * Passes each value an RxJava source reports to the handler's subscriptionErrorHandler for one ad
 * item, casting the value to Throwable first.
 */
package com.symerex.client.connect.tv.hpt.util

import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.tv.hpt.ui.AdItem

class CtaErrorConsumer<T : Any>(private val handler: CTAButtonHandler, private val viewModel: AdItem) :
    Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        handler.subscriptionErrorHandler(throwable, viewModel)
    }
}
