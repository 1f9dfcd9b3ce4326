package app.presenters

import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter

/** The row presenters every rows screen shares, added to a screen's own selector. */
object PresenterSetup {

    /** Adds the presenter of plain list rows (ListRow) to [selector]. */
    @JvmStatic
    fun register(selector: ClassPresenterSelector) {
        selector.addClassPresenter(ListRow::class.java, ListRowPresenter())
    }
}
