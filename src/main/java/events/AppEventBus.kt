package events

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The app-wide event bus: screens post events here (the PIN entry posts its confirm step) for
 * whatever listens at that moment. An event posted with no listener is dropped.
 */
object AppEventBus {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) {
        bus.onNext(event)
    }

    /** The events of [type] posted from now on. */
    @JvmStatic
    fun <T : Any> events(type: Class<T>): Observable<T> = bus.ofType(type)
}
