package bus

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * UI events published to whoever subscribes at the time; nothing is replayed to late
 * subscribers.
 */
class RxBus {
    /** Emits true each time the TV UI is shown. */
    val uiShown: PublishSubject<Boolean> = PublishSubject.create()
}
