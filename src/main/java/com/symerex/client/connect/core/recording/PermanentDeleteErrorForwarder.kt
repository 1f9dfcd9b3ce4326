package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.PermanentDeletedRecordingResult
import io.reactivex.rxjava3.functions.Consumer

/** Handle errors from the subscribe chain and forward them to the output observer */
class PermanentDeleteErrorForwarder(private val observer: Consumer<Any>) : Consumer<Throwable> {
    /**
     * The observer gets a Failure result, the same shape as mapped API errors, not the raw
     * throwable.
     */
    override fun accept(throwable: Throwable) {
        Logger2.getInstance().error(RecordingManager.TAG, "Unexpected error in permanentlyDeleteAllRec subscribe", throwable)
        val failure = PermanentDeletedRecordingResult.Failure(throwable)
        observer.accept(failure)
    }
}
