/*
 * Scrolls a RecyclerView so that the adapter position of its last or first attached child is
 * aligned with the top. Linear and staggered grid managers scroll with zero offset, and any other
 * manager falls back to a plain scroll.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object RecyclerScrollHelper {
    @JvmStatic
    fun scrollToLastItem(recyclerView: RecyclerView) {
        // Uses the last attached child. A missing layout manager or child, or a child with no
        // adapter position, gives NO_POSITION, and no scroll happens.
        val lastVisiblePosition: Int = recyclerView.layoutManager
            ?.getChildAt(recyclerView.childCount - 1)
            ?.let { recyclerView.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION

        if (lastVisiblePosition >= 0 && lastVisiblePosition < (recyclerView.adapter?.itemCount ?: 0)) {
            scrollToPositionTop(lastVisiblePosition, recyclerView)
        }
    }

    @JvmStatic
    fun scrollToFirstItem(recyclerView: RecyclerView) {
        val firstVisiblePosition: Int = recyclerView.layoutManager
            ?.getChildAt(0)
            ?.let { recyclerView.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION

        if (firstVisiblePosition >= 0) {
            scrollToPositionTop(firstVisiblePosition, recyclerView)
        }
    }

    @JvmStatic
    fun scrollToPositionTop(position: Int, recyclerView: RecyclerView) {
        // Linear and staggered managers get offset 0, so the item lands on the top edge. Other
        // managers use scrollToPosition, which only brings the item into view.
        when (val lm = recyclerView.layoutManager) {
            is LinearLayoutManager -> {
                lm.scrollToPositionWithOffset(position, 0)
            }
            is StaggeredGridLayoutManager -> {
                // Drops the pending saved anchor, then scrolls to the position with zero offset
                lm.scrollToPositionWithOffset(position, 0)
            }
            else -> {
                recyclerView.layoutManager?.scrollToPosition(position)
            }
        }
    }
}
