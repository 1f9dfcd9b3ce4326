package search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.dispatch.SwitchCallback
import app.inline.WeakFragmentHolder
import app.tv.rows.PcdRowPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2

/**
 * The result rows of a TV search. A click on a result ([SwitchCallback.onItemClicked]) remembers
 * the row and its index, opens the result's media through the navigator, or plays it inline in
 * the row through [previewController] when it maps to no media.
 */
class SearchResultsFragment : RowsSupportFragment() {

    /** The result rows; each row's holder carries the container inline previews play in. */
    val rowsAdapter = ArrayObjectAdapter(PcdRowPresenter())

    /** The row of the result chosen last, or null. */
    var selectedRow: ListRow? = null

    /** The index of [selectedRow] in [rowsAdapter]; -1 when none was chosen. */
    var selectedIndex = -1

    /** Plays a result inline in its row; null where the screen has no inline previews. */
    var previewController: WeakFragmentHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered as the view is made (no later): the search panel that shows these rows sets
        // its own click listener (none) on them when its view is made, before theirs.
        onItemViewClickedListener = SwitchCallback(this, 0)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * A result was chosen: the rows keep the chosen row selected, so coming back to the results
     * puts the focus where it was.
     */
    fun onResultSelected(item: ContentData, row: ListRow?, index: Int) {
        debugLog("onResultSelected(): ${item.name} in row $index")
        if (row != null && index >= 0) {
            setSelectedPosition(index, false)
        }
    }

    companion object {
        private const val TAG = "SearchResultsFragment"

        /** Writes [message] to the debug log under this screen's tag. */
        @JvmStatic
        fun debugLog(message: String) {
            Logger2.getInstance().debug(TAG, message)
        }
    }
}
