/*
 * Any error reaching this consumer is dropped and replaced by the same dictionary toast that
 * ContentResultConsumer shows for Empty.
 */
package com.symerex.client.connect.tv.deeplink

import io.reactivex.rxjava3.functions.Consumer

import com.symerex.client.connect.core.ui.ToastHelper

class ErrorToastConsumer<T> (
    private val handler: TVDeeplinkActionHandler
) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {

        with(handler.resources) {
            ToastHelper.showToast(handler.context, getString(2132017318))
        }
    }
}
