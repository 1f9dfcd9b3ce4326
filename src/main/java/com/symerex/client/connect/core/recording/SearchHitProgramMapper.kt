/*
 * Reads the program from a search hit's result and returns ContentDataMapper.fromProgram of it,
 * typed as Any for use as an Rx Function.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.functions.Function

/** Map SearchHitDetails to a ContentData */
object SearchHitProgramMapper : Function<SearchHitDetails, Any> {
    override fun apply(it: SearchHitDetails): Any {
        return ContentDataMapper.fromProgram(it.result.program)
    }
}
