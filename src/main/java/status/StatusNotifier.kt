package status

/** Passes status entries on to its [listeners] as a finished status change (code 0, success). */
class StatusNotifier {

    /** Told of each status change. */
    interface Listener {
        fun onStatusChanged(status: Int, statusMsg: String?, success: Boolean)
    }

    val listeners: MutableList<Listener> = ArrayList()

    /** Tells every listener of the [entry]. */
    fun post(entry: Any?) {
        for (listener in listeners) {
            listener.onStatusChanged(0, entry?.toString(), true)
        }
    }
}
