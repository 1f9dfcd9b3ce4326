package app.inline

import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls [gridView] up so that the bottom of [viewHolder]'s row meets the screen's bottom
 * ([screenHeight] pixels), as read when it runs: posted after a change of the grid's window
 * alignment, so the row's position is read once that change has been laid out.
 */
class ScrollToBottomRunnable(
    @JvmField val gridView: VerticalGridView,
    @JvmField val viewHolder: RecyclerView.ViewHolder,
    @JvmField val screenHeight: Int
) : Runnable {
    override fun run() {
        val overflow = viewHolder.itemView.bottom - screenHeight
        if (overflow > 0) {
            gridView.smoothScrollBy(0, overflow)
        }
    }
}
