package actions

import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Told when one of a content item's actions is clicked: [action] is the clicked action (its id
 * says which), [item] the content it acts on, and [viewHolder] the flag the presenter passes with
 * the click.
 */
interface OnActionClickedListener {
    fun onActionClicked(action: Action, item: ContentData?, viewHolder: Boolean)
}
