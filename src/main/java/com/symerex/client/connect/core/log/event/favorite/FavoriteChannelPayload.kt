/*
 * Builds the JSON payload for a favorite-channel event: the class is a zero-argument function, so
 * each invoke creates a new JsonObject.
 */
package com.symerex.client.connect.core.log.event.favorite

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

class FavoriteChannelPayload(
    private val channelId: String,
    private val favoriteStatus: Boolean
) : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return EventPayload.Builder(RetaEventEnum.FAVORITE_CHANNEL)
            .put("channel_id", channelId)
            .put("favorite_status", favoriteStatus.toString())
            .buildRetaPayload()
    }
}
