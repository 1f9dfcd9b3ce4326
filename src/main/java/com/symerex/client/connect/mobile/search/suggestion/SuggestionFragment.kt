package com.symerex.client.connect.mobile.search.suggestion

import app.search2.Suggestible
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider

/**
 * The phone search's suggestion list: the suggestions of each [SuggestionProvider.Type], as the
 * last request of that type delivered them (app.search2.SuggestionObserver).
 */
open class SuggestionFragment : BaseFragment() {

    /** The shown suggestions per type; a failed request clears its type's list. */
    val suggestions: MutableMap<SuggestionProvider.Type, List<Suggestible>> = LinkedHashMap()

    override fun getScreenName(): String? = "Search Suggestions"

    /** Shows [list] as the suggestions of [type]; null (a failed request) shows none. */
    open fun showSuggestions(list: List<Suggestible>?, type: SuggestionProvider.Type) {
        suggestions[type] = list ?: emptyList()
    }
}
