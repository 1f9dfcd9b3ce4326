package guide

import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Presents one channel of the guide: a row of the channel's programs, whose holder knows the
 * channel, so that a click on a program can be told which channel it is on.
 */
class GuideRowPresenter : ListRowPresenter() {

    /** One channel's row of programs. */
    class GuideRow(@JvmField val channel: ContentData, programs: ObjectAdapter) : ListRow(programs)

    /** The holder of a channel's row: its grid of program tiles and the channel it shows. */
    class ViewHolder(view: android.view.View, gridView: HorizontalGridView, presenter: ListRowPresenter) :
        ListRowPresenter.ViewHolder(view, gridView, presenter) {

        /** The channel whose programs the row shows; set when the row is bound. */
        @JvmField
        var channel: ContentData? = null
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val holder = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        return ViewHolder(holder.view, holder.gridView, this)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)
        (holder as ViewHolder).channel = (item as? GuideRow)?.channel
    }

    override fun onUnbindRowViewHolder(holder: RowPresenter.ViewHolder) {
        (holder as ViewHolder).channel = null
        super.onUnbindRowViewHolder(holder)
    }
}
