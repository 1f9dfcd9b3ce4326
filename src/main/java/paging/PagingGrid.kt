package paging

/** The layout of a paged content grid: its rows hold [COLUMN_COUNT] cards each. */
object PagingGrid {
    const val COLUMN_COUNT = 5
}
