package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits one item per recording of the batch, in the batch's order, each with the fetched program
 * of the same program_id. A recording whose program was not fetched is emitted without it.
 */
class ProgramRecordingMerger(private val recordings: List<Recording>) :
    Function<List<ProgramData>, ObservableSource<ContentData>> {

    override fun apply(programs: List<ProgramData>): ObservableSource<ContentData> {
        val programsById = programs.associateBy { it.id }
        return Observable.fromIterable(recordings.map { recording ->
            ContentDataMapper.fromRecording(recording, programsById[recording.program_id], false)
        })
    }
}
