package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.HttpException

/** Ends of the series recording requests of RecordingManager. */
object SeriesResponseHandlers {

    /** A cancel counts as done once its answer arrives; nothing is read from the answer. */
    @JvmField
    val completion: Function<Any, CompletableSource> = Function { Completable.complete() }

    /**
     * An HTTP error is turned into the backend's error (RecordingManager.translateHttpError); any
     * other error is passed on unchanged.
     */
    @JvmField
    val errorHandler: Function<Throwable, CompletableSource> = Function { error ->
        if (error is HttpException) RecordingManager.translateHttpError(error) else Completable.error(error)
    }
}
