/*
 * Adapts ContentDataMapper.fromProgram to RxJava's Function, so a stream of ProgramData can be
 * mapped to ContentData.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.functions.Function

/** The content data of a program (ContentDataMapper.fromProgram). */
class ContentDataConverter : Function<ProgramData, ContentData> {

    override fun apply(program: ProgramData): ContentData = ContentDataMapper.fromProgram(program)

    companion object {
        // The converter keeps no state, so callers can share this one instance.
        @JvmField
        val CONVERT = ContentDataConverter()
    }
}
