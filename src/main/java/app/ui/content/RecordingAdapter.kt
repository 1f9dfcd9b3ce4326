/*
 * Binds recordings into the nested RecordingViewHolder. The delegate does the common binding
 * first. A badge is then added only for playable movies shown on the recorded-recordings screen.
 * After that, the status line is shown or hidden, the accessibility text is set from the first
 * label, and the item view is tagged with the content id.
 */
package app.ui.content

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.badge.BadgePresenter
import com.symerex.client.connect.core.presenters.BadgeView
import app.ui.binders.BaseBinder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.MainActivity
import holders.BaseViewHolder
import app.binding.ContentBinding
import ui.modules.BasePresenter

abstract class RecordingAdapter : BasePresenter() {

    override fun getColumnsResId(): Int {
        return 2131493020
    }

    /**
     * The delegate must be assigned before the first bind. Reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: BaseBinder<RecordingViewHolder>

    /**
     * Its views start as null, and badgeView starts unset. bindItem reads statusText with !! and
     * may read badgeView, so both must be assigned before binding.
     */
    class RecordingViewHolder(root: View) : BaseViewHolder(root) {
        @JvmField
        var thumbnail: ImageView? = null
        @JvmField
        var titleText: TextView? = null
        @JvmField
        var subtitleText: TextView? = null
        @JvmField
        var statusText: TextView? = null
        /** The badges drawn over the thumbnail of a recorded movie. */
        lateinit var badgeView: BadgeView
        /** The view whose content description takes the badge's accessibility text. */
        var badgeSource: View? = null

        override fun getThumbnail(): View? {
            return thumbnail
        }

        override fun getTitleView(): TextView? {
            return titleText
        }

        override fun getIconView(): ImageView? {
            return thumbnail
        }

        override fun getSubtitleView(): TextView? {
            return subtitleText
        }
    }

    override fun bindItem(paramObj: Any, viewHolder: RecyclerView.ViewHolder?, activity: Activity, loggingDecorator: ContentBinding) {
        val data = paramObj as ContentData
        val holder = viewHolder as RecordingViewHolder
        
        delegate.bind(data, holder, activity, loggingDecorator)

        // Hosts other than MainActivity give an empty name, so the badge branch never runs for
        // them.
        val screenName = if (activity is MainActivity) activity.screenName else ""

        val recorded = RecordingUtils.canPlay(data)
        val movie = ContentData.ContentType.MOVIE

        // The screen name is compared ignoring case, so "manage recordings/recorded" also matches.
        // A non-movie, or a recording that cannot play, gets no badge here.
        if (recorded && movie == data.contentType && "Manage Recordings/Recorded".equals(screenName, ignoreCase = true)) {
            BadgePresenter().apply {
                holder.badgeView.setBadgeUpdateDisposable(
                    bindBadge(holder.badgeView, null, data, false, holder.badgeSource, false, true, false)
                )
            }
        }

        // Movies with status text show it. Every other item sets the line to GONE, which also
        // hides text left over on a recycled holder.
        if (movie == data.contentType && RecordingUtils.hasStatusText(data.recording)) {
            holder.statusText!!.visibility = View.VISIBLE
            val statusString = RecordingUtils.formatStatus(data.recording)
            holder.statusText!!.text = statusString
        } else {
            holder.statusText!!.visibility = View.GONE
        }

        val labels = data.labels
        // Unlike the content binders, an empty label list is tolerated. The description is then
        // simply left as it was.
        if (!labels.isEmpty()) {
            holder.itemView.contentDescription = labels[0]
        }

        // The tag is reset on every bind, so a recycled holder always carries the current item's
        // id.
        holder.itemView.tag = data.id
    }
}
