package app.recent

import androidx.fragment.app.Fragment

/**
 * The recent searches screen of the search tab; its clear button empties the history, hides the
 * list and puts the focus back on the search input.
 */
class RecentFragment : Fragment() {

    /** The screen's views; null while it has no view. */
    var binding: RecentBinding? = null

    lateinit var recentManager: RecentSearchManager
}
