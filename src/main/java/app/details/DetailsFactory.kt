package app.details

import app.channel.ChannelInfo
import app.dispatch.CatchupItem
import com.symerex.client.connect.core.datasources.ContentData

/** Makes the item a details screen shows for a content opened under a channel. */
object DetailsFactory {

    /** The content as a details item, carrying the [channel] (network) it was opened under. */
    @JvmStatic
    fun create(content: ContentData, channel: ChannelInfo?): CatchupItem =
        CatchupItem(CatchupItem.Builder(content).setChannel(channel))
}
