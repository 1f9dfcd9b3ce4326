package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** Emits the hits of one page of a detailed search one by one, in the page's order; none when the page has no hits. */
class SearchHitFlattener : Function<SearchDetailsResponse, ObservableSource<SearchHitDetails>> {

    override fun apply(response: SearchDetailsResponse): ObservableSource<SearchHitDetails> {
        val hits = response.hits ?: return Observable.empty()
        return Observable.fromIterable(hits)
    }

    companion object {
        @JvmField
        val INSTANCE = SearchHitFlattener()
    }
}
