package callbacks

/**
 * A callback left waiting until something pending is done; [listener] is told through
 * [Listener.onDone]. At most one waits at a time, held in [instance], and the listener clears it
 * when it runs.
 */
class PendingCallback(val listener: Listener) {

    /** Told when the pending work is done. */
    interface Listener {
        fun onDone()
    }

    companion object {
        /** The callback now waiting, or null. */
        @JvmStatic
        var instance: PendingCallback? = null
    }
}
