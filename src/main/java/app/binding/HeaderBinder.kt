package app.binding

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.playback.HeaderViewHolder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.util.TimeUtils
import java.text.DateFormat
import java.util.Date

/**
 * Fills the info overlay's header: the title, the rating, the channel number and name, the
 * air time of an airing item and the wallpaper behind them. Fields without text are hidden;
 * views the layout lacks stay null and are skipped.
 */
object HeaderBinder {

    @JvmStatic
    fun bind(holder: HeaderViewHolder, content: ContentData) {
        val program = content.program ?: content.programData
        setText(holder.titleText, program?.name ?: content.getDisplayTitle())
        setText(holder.ratingText, program?.child_protection_rating)
        val channel = content.channel
        setText(holder.channelText, channel?.getChannelNumber())
        setText(holder.channelNameText, channel?.getChannelName() ?: content.channelName)

        val start = program?.start_time ?: content.startTime
        val end = program?.end_time ?: content.endTime
        val now = TimeUtils.currentTime()
        val airing = start in 1..now && now < end
        holder.progressLayout?.visibility = if (airing) View.VISIBLE else View.GONE
        val format = DateFormat.getTimeInstance(DateFormat.SHORT)
        setText(holder.progressText, if (airing) format.format(Date(start * 1000)) + " - " + format.format(Date(end * 1000)) else null)

        holder.backgroundImage?.setImageURI(ImageSelector.getImageUrl(content, "wallpaper"))
    }

    private fun setText(view: TextView?, text: String?) {
        if (view == null) {
            return
        }
        view.text = text
        view.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }
}
