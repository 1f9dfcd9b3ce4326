package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/** Error handlers for recording actions. */
object ErrorHandlerFactory {

    /** Swallows the error: the action completes as if it had succeeded. */
    @JvmField
    val EMPTY_ERROR_HANDLER: Function<Throwable, CompletableSource> = Function { Completable.complete() }
}
