package adapters

/** An update waiting for its adapter: run once the adapter's data is in, it tells the adapter so. */
class AdapterUpdate(val adapter: Adapter) {

    /** An adapter that shows its items once told its data is ready. */
    interface Adapter {
        fun notifyDataReady()
    }
}
