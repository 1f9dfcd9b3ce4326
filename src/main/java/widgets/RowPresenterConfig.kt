package widgets

import androidx.leanback.widget.ListRowPresenter

/**
 * Common setup of the card rows of the TV settings screens: the row has no header (its ListRow
 * carries none), and the cards are drawn flat: no shadow, no dimming of unselected rows.
 */
object RowPresenterConfig {

    @JvmStatic
    fun configure(presenter: ListRowPresenter) {
        presenter.headerPresenter = null
        presenter.shadowEnabled = false
        presenter.selectEffectEnabled = false
    }
}
