package app.tv.rows

/**
 * The columns of a content grid: how many there are, the style the grid is drawn in, and whether
 * the focused card is highlighted (zoomed, the others dimmed).
 */
class GridColumns(val count: Int) {
    /** The theme style the grid's views are inflated with; 0 keeps the screen's own. */
    var styleResId: Int = 0

    var highlightEnabled: Boolean = true
}
