package com.symerex.client.connect.core.recording

import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.RecordingMaster
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * A failed series recordings request fails on with the error translated by MobiErrorException
 * (an HTTP error becomes the backend's error).
 */
class SeriesErrorResume : Function<Throwable, SingleSource<RecordingMaster.SeriesRecordings>> {

    override fun apply(error: Throwable): SingleSource<RecordingMaster.SeriesRecordings> =
        MobiErrorException.translateHttpExceptionSingle(RecordingMaster.SeriesRecordings::class.java).apply(error)

    companion object {
        @JvmField
        val INSTANCE = SeriesErrorResume()
    }
}
