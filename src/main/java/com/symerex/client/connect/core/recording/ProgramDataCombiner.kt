package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * Fetches the details of the program and combines them with the program's recording as looked up
 * (RecordingManager.getProgramData). A program that the details answer does not hold gives the
 * recording alone; with neither the single fails with NoSuchElementException.
 */
class ProgramDataCombiner(private val programId: String) : Function<Result2<Recording>, SingleSource<ContentData>> {

    override fun apply(result: Result2<Recording>): SingleSource<ContentData> {
        val recording = (result as? Result2.Success)?.value
        return RecordingManager.api.fetchProgramDetails(programId).flatMap { response ->
            val program = response.programs?.firstOrNull { it.id == programId }
            when {
                recording != null -> Single.just(ContentDataMapper.fromRecording(recording, program, false))
                program != null -> Single.just(ContentDataMapper.fromProgram(program))
                else -> Single.error(NoSuchElementException("No program found for id: $programId"))
            }
        }
    }
}
