package cards

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import navactions.NavActionHandler

/**
 * Presents the cards of the main nav's list rows (the recently watched channels, ContentData
 * items) as titled DraweeCardViews; [actionHandler] runs the navigation actions of the screen
 * that the cards belong to.
 */
class CardPresenter : Presenter() {

    /** Runs the main nav's navigation actions; set by the screen that made the presenter. */
    @JvmField
    var actionHandler: NavActionHandler? = null

    private val cardPresenter = ContentCardPresenter(CardPresenterConfig(0).also { it.showTitle = true })

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = cardPresenter.onCreateViewHolder(parent)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        cardPresenter.onBindViewHolder(viewHolder, item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        cardPresenter.onUnbindViewHolder(viewHolder)
    }
}
