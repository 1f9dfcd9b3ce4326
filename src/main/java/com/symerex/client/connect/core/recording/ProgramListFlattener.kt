package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** Emits the programs of one loaded batch one by one, in the batch's order. */
class ProgramListFlattener : Function<List<ProgramData>, ObservableSource<ProgramData>> {

    override fun apply(programs: List<ProgramData>): ObservableSource<ProgramData> = Observable.fromIterable(programs)

    companion object {
        @JvmField
        val FLATTEN = ProgramListFlattener()
    }
}
