package tasks

import catalog.DeferredTask
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * The deferred Single of a data source's chain: [catalog.DeferredTask] of the same kind, target and
 * argument builds it on each subscription (kind 3: the recents of a ValidatedDataSource's query),
 * typed as the SingleSource that Single.defer takes.
 */
class DeferredSource(val kind: Int, val target: Any?, val argument: Any?) : Supplier<SingleSource<Any>> {

    override fun get(): SingleSource<Any> = DeferredTask(kind, target, argument).get() as SingleSource<Any>
}
