/*
 * Emits a running counter to an emitter and reschedules itself on a worker, each time after the
 * delay the delay function returns for the new count. The counter lives in a shared one-element
 * array, so its value persists across reschedules and is visible to whoever passed the array in.
 * Disposal of the emitter, or any failure, disposes the worker and ends the chain.
 */
package util.rx;

import app.alerts.ChainedFunction;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Emits an increasing counter and reschedules itself after the delay
 * that the delay function returns for the next count.
 */
public final class IntervalEmitterTask implements Runnable {

    public final Scheduler.Worker worker;
    /**
     * One-element array; index 0 holds the next value to emit.
     */
    public final long[] counter;
    public final ObservableEmitter observer;
    public final ChainedFunction delayFunction;
    public final TimeUnit timeUnit;


    public IntervalEmitterTask(ObservableEmitter observer,
                               long[] counterRef,
                               ChainedFunction initialDelayFn,
                               Scheduler.Worker worker,
                               TimeUnit timeUnit) {
        this.observer = observer;
        this.counter = counterRef;
        this.delayFunction = initialDelayFn;
        this.worker = worker;
        this.timeUnit = timeUnit;
    }

    @Override
    public final void run() {
        // Once the emitter is disposed, the worker is disposed and nothing is rescheduled.
        if (!observer.isDisposed()) {
            try {
                // Emits the current count and then increments it: with counter 0, it emits 0 and
                // leaves 1.
                observer.onNext(counter[0]++);
                // The delay is computed from the incremented count, so after emitting 0 the
                // function is asked for count 1; a null result fails when unboxed and goes to the
                // catch.
                Long nextDelay = (Long) delayFunction.apply(counter[0]);
                worker.schedule(this, nextDelay, timeUnit);
            } catch (Throwable ex) {
                // An exception from onNext, the delay function or scheduling disposes the worker
                // before the error is passed on, so no further run is scheduled.
                worker.dispose();
                observer.onError(ex);
            }
        } else {
            worker.dispose();
        }
    }
}
