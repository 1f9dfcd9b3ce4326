package util.rx

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * A subscriber that asks for one item at a time and stops asking while paused. Setting paused
 * back to false does not ask by itself: the owner calls request to continue.
 */
abstract class PausableSubscriber<T> : Subscriber<T> {

    @Volatile
    var paused = false

    private var subscription: Subscription? = null

    override fun onSubscribe(s: Subscription) {
        subscription = s
        if (!paused) {
            s.request(1)
        }
    }

    override fun onNext(t: T) {
        onItem(t)
        if (!paused) {
            subscription?.request(1)
        }
    }

    /** Asks the source for n more items. */
    fun request(n: Long) {
        subscription?.request(n)
    }

    /** Handles one item. */
    abstract fun onItem(item: T)
}
