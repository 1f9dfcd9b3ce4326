package app.content

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel

/**
 * One entry of a channel list: a channel together with the content it shows (its current program
 * or a placeholder when the guide has none).
 */
class ContentEpgPair(
    @JvmField val channel: Channel,
    @JvmField val content: ContentData
)
