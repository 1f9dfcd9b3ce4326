package app.mediasession

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.Action
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Presenter of a row's catch-up items: a click on an item hands its content, with the play action,
 * to [helper] (ClickDispatcher kind 1), and the row's title and subtitle views are deselected.
 */
abstract class AdRowCallback : Presenter() {

    /** Acts on a clicked item's content; set by the screen that shows the row. */
    lateinit var helper: ActionHelper

    /** Acts on an item's content with the [Action] chosen for it; [live] when it plays live. */
    fun interface ActionHelper {
        fun bind(action: Action, content: ContentData, live: Boolean)
    }

    /** An item's view with its title and subtitle lines. */
    open class ViewHolder(view: View, val titleView: TextView, val subtitleView: TextView) : Presenter.ViewHolder(view)
}
