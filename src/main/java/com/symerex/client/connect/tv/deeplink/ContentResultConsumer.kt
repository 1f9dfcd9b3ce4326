/*
 * Turns the outcome of a content lookup into an action: an Empty result shows a toast from the
 * client dictionary, and a Success hands its content to PlaybackLauncher with the handler's
 * fragments.
 */
package com.symerex.client.connect.tv.deeplink

import app.tv.flow.PlaybackLauncher

import io.reactivex.rxjava3.functions.Consumer

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.Result2

class ContentResultConsumer<T> (
    private val handler: TVDeeplinkActionHandler
) : Consumer<Result2<*>> {
    @Throws(Exception::class)
    override fun accept(result: Result2<*>) {

        when (result) {

            is Result2.Empty -> {

                with(handler.resources) {
                    ToastHelper.showToast(handler.context, getString(2132017318))
                }
            }

            else -> {

                // Every non-Empty result is treated as Success; a null value still reaches the
                // launcher, with the live flag false.
                val contentData = (result as Result2.Success<*>).value as ContentData?
                val type = contentData?.isLive() ?: false

                PlaybackLauncher.launch(
                    contentData,
                    handler.uiFragment,
                    handler.uiActionHandler,
                    type
                )
            }
        }
    }

}
