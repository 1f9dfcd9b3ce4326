package com.symerex.client.connect.core.search.suggestion

import app.search2.Suggestible
import io.reactivex.rxjava3.core.Single

/** Gives the suggestions of one [type] for a partly typed query. */
interface SuggestionProvider {

    /** Where suggestions come from: the user's recent searches or the guide's search. */
    enum class Type {
        RECENT,
        SEARCH
    }

    val type: Type

    fun getSuggestions(query: String): Single<List<Suggestible>>
}
