package app.search

/**
 * One facet of search results as the search screen lists it: its name, how many results have it,
 * and whether it can be chosen.
 */
data class FacetItem(
    val name: String,
    val count: Int,
    var enabled: Boolean
)
