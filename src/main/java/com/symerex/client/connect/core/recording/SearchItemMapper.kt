package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a search hit into the content of the program it found (SearchItemFilter passes only hits that have one):
 * [SearchHitProgramMapper] does it.
 */
class SearchItemMapper : Function<SearchHitDetails, ContentData> {

    override fun apply(hit: SearchHitDetails): ContentData = SearchHitProgramMapper.apply(hit) as ContentData

    companion object {
        @JvmField
        val INSTANCE = SearchItemMapper()
    }
}
