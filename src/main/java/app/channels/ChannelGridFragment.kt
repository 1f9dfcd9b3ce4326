package app.channels

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridView

/**
 * The channel grid screen: a vertical grid of [rowsAdapter]'s rows, loaded in pages through
 * [pageLoader]. [pendingScroll] is the row a scroll is pending to, -1 for none; [suppressFocus]
 * keeps the grid from taking the focus when rows arrive.
 */
class ChannelGridFragment : Fragment() {

    lateinit var pageLoader: PageLoader

    val rowsAdapter = ArrayObjectAdapter()

    var gridView: VerticalGridView? = null

    var suppressFocus: Boolean = false

    var pendingScroll: Int = -1

    val handler = Handler(Looper.getMainLooper())

    /** Tells the grid that all of [rowsAdapter]'s rows changed. */
    val adapterNotifier = AdapterNotifier(rowsAdapter)

    /** The row selected in the grid; 0 before the grid exists. */
    fun selectedRowIndex(): Int = gridView?.selectedPosition ?: 0

    /** Loads the grid's pages: [load] asks for one page, [reset] forgets the pages loaded. */
    interface PageLoader {
        fun reset()
        fun load(page: Int)
    }

    class AdapterNotifier(private val adapter: ArrayObjectAdapter) {
        fun notifyChanged() {
            adapter.notifyArrayItemRangeChanged(0, adapter.size())
        }
    }
}
