package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** Emits each series of a series details answer; an answer without series emits nothing. */
class SeriesDataExtractor : Function<SeriesResponse, ObservableSource<SeriesData>> {

    override fun apply(response: SeriesResponse): ObservableSource<SeriesData> =
        Observable.fromIterable(response.inventories ?: emptyList())

    companion object {
        @JvmField
        val INSTANCE = SeriesDataExtractor()
    }
}
