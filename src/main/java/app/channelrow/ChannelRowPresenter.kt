package app.channelrow

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.favorites.FavoritesManager
import items.ProgramItemViewHolder

/**
 * Binds a channel (or one of its programs) into a row: the row's texts, icon and progress, and,
 * for a channel row, its content area and accessibility description. A click on the row's content
 * frame selects the channel ([onChannelSelected]); a subclass decides what selecting does.
 */
abstract class ChannelRowPresenter {
    /** The resources of the row last bound, for the texts the subclasses look up. */
    @JvmField protected var resources: Resources? = null

    /** The favorites a channel row reports; without one no channel counts as a favorite. */
    @JvmField var favoritesManager: FavoritesManager? = null

    /** A hidden row shows no content (see [bindContent]). */
    open fun isHidden(): Boolean = false

    /** The channel [selectedChannel] was picked; [restricted] tells if the profile may not watch it. */
    abstract fun onChannelSelected(selectedChannel: ContentData, restricted: Boolean)

    /** Fills the row's views from [content]; the icon shows only with [showIcon]. */
    fun bind(holder: ProgramItemViewHolder, showIcon: Boolean, content: ContentData) {
        val titleView = holder.getTitleView()
        var context: Context? = null
        if (titleView != null) {
            context = titleView.context
            resources = titleView.resources
            titleView.text = content.getDisplayTitle()
        }
        holder.getSubtitleView()?.text = timeSlot(context, content)
        holder.getDescriptionView()?.text = content.getDescription()
        holder.getIconView()?.visibility = if (showIcon) View.VISIBLE else View.GONE
        val progressBar = holder.getProgressBar()
        if (progressBar != null) {
            // Only an airing program shows how far it has got, in percent of its slot.
            if (content.isAiring() && content.endTime > content.startTime) {
                val now = System.currentTimeMillis() / 1000
                progressBar.progress = ((now - content.startTime) * 100 / (content.endTime - content.startTime)).toInt()
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        }
        holder.getContentFrame()?.setOnClickListener { onChannelSelected(content, content.isRestricted()) }
        if (holder is ChannelViewHolder) {
            bindContent(holder, content)
            bindAccessibility(holder, channelItem(context, content))
        }
    }

    /** Shows the row's content area. */
    open fun bindContent(holder: ChannelViewHolder, item: ContentData) {
        holder.getContentView().visibility = if (isHidden()) View.GONE else View.VISIBLE
    }

    /** Describes the row's program for accessibility: its title. */
    open fun bindAccessibility(holder: ChannelViewHolder, item: ChannelItem) {
        holder.getProgramView().contentDescription = item.title
    }

    private fun channelItem(context: Context?, content: ContentData): ChannelItem {
        val channel = content.channel
        val airingState = when {
            content.isAiring() -> "live"
            content.isUpcoming() -> "upcoming"
            else -> ""
        }
        return ChannelItem(
            channel?.getChannelNumber() ?: "", channel?.getChannelName() ?: content.name,
            content.getDisplayTitle(), timeSlot(context, content), airingState, content.getDescription(),
            isFavorite(channel?.id), !content.isRestricted()
        )
    }

    /** The program's start and end times, such as "8:00 PM – 9:00 PM"; empty without times. */
    private fun isFavorite(channelId: String?): Boolean {
        val favorites = favoritesManager
        return favorites != null && channelId != null && favorites.isFavorite(channelId)
    }

    private fun timeSlot(context: Context?, content: ContentData): String {
        if (content.startTime <= 0L || content.endTime <= 0L || context == null) {
            return ""
        }
        return DateUtils.formatDateRange(
            context, content.startTime * 1000, content.endTime * 1000, DateUtils.FORMAT_SHOW_TIME
        )
    }
}
