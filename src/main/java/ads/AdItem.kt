package ads

/** An ad shown in a list; refresh asks its listener to show it again. */
class AdItem(private val onRefresh: Runnable) {

    fun refresh() {
        onRefresh.run()
    }
}
