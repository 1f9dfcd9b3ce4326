package app.tv.rows

import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.VerticalGridPresenter

/**
 * How a content grid screen lays out its cards: its [columns].
 */
class GridConfig(val columns: GridColumns) {

    /** A vertical grid presenter with the columns' count; without highlight, focus neither zooms nor dims. */
    fun createPresenter(): VerticalGridPresenter {
        val zoomFactor = if (columns.highlightEnabled) FocusHighlight.ZOOM_FACTOR_MEDIUM else FocusHighlight.ZOOM_FACTOR_NONE
        val presenter = VerticalGridPresenter(zoomFactor, columns.highlightEnabled)
        presenter.numberOfColumns = columns.count
        return presenter
    }
}
