package refresh

import status.StatusNotifier

/**
 * A refresh of a list of [size] entries that tells [notifier] of its [entry]. It is started when
 * the refreshed items come in, and shrinks by one when fewer come than it expects.
 */
class RefreshSession(val notifier: StatusNotifier, val entry: Any?, private var size: Int) {
    var started: Boolean = false

    fun start() {
        started = true
    }

    fun size(): Int = size

    fun resize(newSize: Int) {
        size = maxOf(newSize, 0)
    }
}
