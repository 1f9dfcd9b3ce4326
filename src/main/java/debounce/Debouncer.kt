package debounce

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Lets through only the last of a burst of navigation events: events posted to [events] reach
 * [callback] once none has followed for [delay] [unit]. The owner subscribes [events] (debounced)
 * and keeps that subscription in [disposable], disposing any earlier one first.
 */
class Debouncer(@JvmField val callback: Consumer<Any>) {
    @JvmField
    val events: PublishSubject<Any> = PublishSubject.create()

    @JvmField
    var delay: Long = 300L

    @JvmField
    var unit: TimeUnit = TimeUnit.MILLISECONDS

    @JvmField
    var disposable: Disposable? = null
}
