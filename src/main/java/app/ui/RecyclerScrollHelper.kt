package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object RecyclerScrollHelper {
    @JvmStatic
    fun scrollToLastItem(recyclerView: RecyclerView) {
        val lastVisiblePosition: Int = recyclerView.layoutManager
            ?.w(recyclerView.childCount - 1)
            ?.let { RecyclerView.Y(it) } ?: RecyclerView.NO_POSITION

        // With no layout manager, the position is NO_POSITION (-1). With no adapter the upper
        // bound is 0, so nothing scrolls in either case.
        if (lastVisiblePosition >= 0 && lastVisiblePosition < (recyclerView.adapter?.b() ?: 0)) {
            scrollToPositionTop(lastVisiblePosition, recyclerView)
        }
    }

    @JvmStatic
    fun scrollToFirstItem(recyclerView: RecyclerView) {
        // Index 0 here mirrors childCount - 1 above.
        val firstVisiblePosition: Int = recyclerView.layoutManager
            ?.w(0)
            ?.let { RecyclerView.Y(it) } ?: RecyclerView.NO_POSITION

        if (firstVisiblePosition >= 0) {
            scrollToPositionTop(firstVisiblePosition, recyclerView)
        }
    }

    @JvmStatic
    fun scrollToPositionTop(position: Int, recyclerView: RecyclerView) {
        // The known layout managers get the position with a zero second value. Any other manager
        // gets only the position.
        when (val lm = recyclerView.layoutManager) {
            is LinearLayoutManager -> {
                lm.s1(position, 0)
            }
            is StaggeredGridLayoutManager -> {
                // Drop the pending saved anchor, then scroll to the position with zero offset
                val state = lm.F
                if (state != null) {
                    state.e = null
                    state.d = 0
                    state.b = -1
                    state.c = -1
                }
                lm.z = position
                lm.A = 0
                lm.C0()
            }
            else -> {
                recyclerView.layoutManager?.F0(position)
            }
        }
    }
}
