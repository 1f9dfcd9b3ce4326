package loading

/** Counts the loads of content lists that have come in; [Shared] is the app's one tracker. */
class LoadTracker {
    var loadedCount: Int = 0

    fun onLoaded() {
        loadedCount++
    }

    companion object {
        @JvmField
        val Shared = LoadTracker()
    }
}
