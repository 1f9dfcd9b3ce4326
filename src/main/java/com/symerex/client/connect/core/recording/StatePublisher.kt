package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.subjects.Subject

/** Hands each published value to the subject its observers watch. */
class StatePublisher<T : Any>(val subject: Subject<T>) {

    fun publish(value: T) {
        subject.onNext(value)
    }
}
