package binding

import ui.modules.ContentListActivity

/**
 * A screen's refresh, posted on the main thread; [kind] selects the screen. Kind 2: a content list
 * whose items were cleared for a new data source (a DMA update) redraws its grid, now empty, while
 * the new source loads.
 */
class RefreshRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> (target as ContentListActivity).adapter.notifyDataSetChanged()
        }
    }
}
