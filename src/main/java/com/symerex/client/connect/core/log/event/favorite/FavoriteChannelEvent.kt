package com.symerex.client.connect.core.log.event.favorite

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * Logged when a channel is added to or removed from the favorites; favoriteStatus is the new
 * status.
 */
class FavoriteChannelEvent(channelId: String, favoriteStatus: Boolean) : LogEvent(RetaEventEnum.FAVORITE_CHANNEL.eventName) {
    init {
        retaPayload = FavoriteChannelPayload(channelId, favoriteStatus)
    }
}
