package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the details of one batch of program ids, sent comma-joined; a response without programs
 * gives an empty list.
 */
class ProgramBatchLoader : Function<List<String>, ObservableSource<List<ProgramData>>> {

    override fun apply(programIds: List<String>): ObservableSource<List<ProgramData>> =
        RecordingRx.mapResponse(RecordingManager.api.fetchProgramDetails(StringUtils.join(",", programIds)).toObservable())

    companion object {
        @JvmField
        val LOAD = ProgramBatchLoader()
    }
}
