package app.mediasession.callback

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * The retries of one MediaSession load: the source mappers hand it to retryWhen, so a failed
 * lookup is tried again up to [MAX_RETRIES] times, [RETRY_DELAY_MS] apart, before its error
 * goes on. One registry counts the retries of all the lookups of its load.
 */
class RetryRegistry : Function<Observable<Throwable>, ObservableSource<*>> {

    /** The retries made so far. */
    var retries: Int = 0
        private set

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> =
        errors.flatMap { error ->
            if (retries < MAX_RETRIES) {
                retries++
                Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Long>(error)
            }
        }

    companion object {
        const val MAX_RETRIES = 2
        const val RETRY_DELAY_MS = 1000L
    }
}
