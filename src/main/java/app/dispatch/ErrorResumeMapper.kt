package app.dispatch

import com.symerex.client.rest.MobiErrorException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Error resumption of a data source's load; [kind] selects which. Kind 7: the catch-up source's
 * search (catalog.DeferredTask kind 1) fails with its REST error translated into the backend's
 * error (MobiErrorException) where the response carries one.
 */
class ErrorResumeMapper<T : Any>(@JvmField val kind: Int) : Function<Throwable, ObservableSource<T>> {

    override fun apply(error: Throwable): ObservableSource<T> {
        return when (kind) {
            7 -> Observable.error(MobiErrorException.from(error))
            else -> Observable.error(error)
        }
    }
}
