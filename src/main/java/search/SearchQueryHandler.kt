package search

/**
 * Hands a search query to its [queryListener]: a tapped suggestion's text is submitted as the
 * query (app.ui.content.ClickDispatcher kind 1).
 */
class SearchQueryHandler(@JvmField val queryListener: QueryListener) {

    /** Runs the search of a submitted query. */
    fun interface QueryListener {
        fun submitQuery(query: String)
    }
}
