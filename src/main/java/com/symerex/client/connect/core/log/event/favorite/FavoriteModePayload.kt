/*
 * Produces, on each invoke, a new JSON payload recording whether favorite mode is on.
 */
package com.symerex.client.connect.core.log.event.favorite

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

class FavoriteModePayload(
    private val isEnable: Boolean
) : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return EventPayload.Builder(RetaEventEnum.FAVORITE_MODE)
            .put("favorite_mode", isEnable.toString())
            .buildRetaPayload()
    }
}
