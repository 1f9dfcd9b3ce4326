package app.search

import androidx.fragment.app.Fragment
import navigation.ScreenNavigator

/** The search screen; its filter button opens the search options with the filter in use. */
class SearchFragment : Fragment() {

    /** The content types the results are narrowed to; null for no filter. */
    var searchFilter: Set<String>? = null

    lateinit var navigator: ScreenNavigator
}
