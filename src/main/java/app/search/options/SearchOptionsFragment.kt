package app.search.options

import androidx.fragment.app.Fragment

/** The search options screen, where the viewer picks the content types to search. */
class SearchOptionsFragment : Fragment() {

    /** The content types picked; null keeps the screen's own default. */
    var searchFilter: Set<String>? = null
}
