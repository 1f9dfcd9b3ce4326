package app.loginalert

import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Hands alerts to the screen that shows them: an alert goes out on [alertSubject]'s subject when
 * someone observes it, else waits in its pending queue.
 */
class FragmentActionDispatcher private constructor() {
    @JvmField val alertSubject = QueuedSubject<BaseAlert>()

    /** A subject with a queue for the items that came while no one observed it. */
    class QueuedSubject<T : Any> {
        @JvmField val subject: PublishSubject<T> = PublishSubject.create()
        @JvmField val pending: Queue<T> = ConcurrentLinkedQueue()
    }

    companion object {
        private val instance = FragmentActionDispatcher()

        @JvmStatic
        fun getInstance(): FragmentActionDispatcher = instance
    }
}
