package consumers

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import com.symerex.client.rest.data.ChannelData
import io.reactivex.rxjava3.functions.Consumer

/**
 * The content an ad tile's shared ref resolved to, for its "more info" action: with no external
 * provider the content's details page opens (with the ad's channels); else the provider's app is
 * checked and opened for it.
 */
class SharedRefConsumer(
    private val providerId: String,
    private val handler: CTAButtonHandler,
    private val adItem: AdItem,
    private val channels: List<ChannelData>?
) : Consumer<ContentData> {
    override fun accept(content: ContentData) {
        if (providerId.isEmpty()) {
            handler.openDetailsPage(content, providerId, channels)
        } else {
            CTAButtonHandler.openMoreInfo(handler, providerId, content, adItem)
        }
    }
}
