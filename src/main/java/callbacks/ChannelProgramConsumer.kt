package callbacks

import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the program looked up on a channel for a content item. The OTT deeplink handler passes
 * kind 11: a live item launched in its provider's app, which had no program attached, is stored
 * among the recents with the program airing now on its channel.
 */
class ChannelProgramConsumer(
    @JvmField val kind: Int,
    @JvmField val content: ContentData,
    @JvmField val channel: Channel
) : Consumer<ProgramData> {
    override fun accept(program: ProgramData) {
        RecentsManager.addProgramRecent(content, channel, program)
    }
}
