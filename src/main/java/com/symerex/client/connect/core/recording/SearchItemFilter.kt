package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.functions.Predicate

/** Passes the search hits that carry a program, the only ones that can become program content. */
class SearchItemFilter : Predicate<SearchHitDetails> {

    override fun test(hit: SearchHitDetails): Boolean = hit.result?.program != null

    companion object {
        @JvmField
        val INSTANCE = SearchItemFilter()
    }
}
