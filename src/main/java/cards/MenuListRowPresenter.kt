package cards

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

/**
 * Presents the list rows under the main nav's menu (such as the recently watched channels): a row
 * of cards zoomed on focus by [focusZoomFactor] (a FocusHighlight zoom factor; 0 for none). Its
 * holder type tells the main nav's selection listener that a card of such a row was selected.
 */
class MenuListRowPresenter(focusZoomFactor: Int) : ListRowPresenter(focusZoomFactor) {

    /** The holder of one menu list row: its grid of cards. */
    class ViewHolder(view: View, gridView: HorizontalGridView, presenter: ListRowPresenter) :
        ListRowPresenter.ViewHolder(view, gridView, presenter)

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val holder = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        return ViewHolder(holder.view, holder.gridView, this)
    }
}
