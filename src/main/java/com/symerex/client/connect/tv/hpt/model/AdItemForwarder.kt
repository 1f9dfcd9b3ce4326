/*
 * Adapts a consumer of AdItemUiState to a MapFunction: apply hands each state to the consumer and
 * returns Unit.
 */
package com.symerex.client.connect.tv.hpt.model

import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import io.reactivex.rxjava3.functions.Consumer
import functions.MapFunction

class AdItemForwarder<T, R>(private val consumer: Consumer<AdItemUiState>) : MapFunction<AdItemUiState, Unit> {
    override fun apply(uiState: AdItemUiState) {
        consumer.accept(uiState)
    }
}
