/*
 * Starts the paged recording load each time the loader's pause subject is subscribed. accept
 * builds a generator Flowable whose state comes from RecordingSessionFactory and whose step is a
 * MultiTaskCallback given the owning manager and a page counter. It then runs the generator on the
 * io scheduler, buffering pages, into the loader's PausableSubscriber.
 */
package com.symerex.client.connect.core.recording

import app.playback.MultiTaskCallback
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiConsumer
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import app.rx.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * Implementation of onSubscribe to handle progressive load logic.
 */
class ProgressiveLoadStarter<T>(
    private val loader: RecordingManager2.ProgressiveRecordingLoader
) : Consumer<Disposable> {

    /**
     * Generates recording pages on the io scheduler and feeds them
     * to the loader's subscriber.
     */
    override fun accept(disposable: Disposable) {
        // A new counter per subscription, starting at zero, passed to the step callback so each
        // load keeps its own page position.
        val pageIndex = Ref.IntRef()
        @Suppress("UNCHECKED_CAST")
        Flowable.generate<List<Recording>, Any>(
            RecordingSessionFactory(),
            MultiTaskCallback(5, loader.outer, pageIndex) as BiConsumer<Any, Emitter<List<Recording>>>
        ).toObservable()
            .toFlowable(BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .subscribe(loader.subscriber)
    }
}
