/*
 * Builds the blackout-shown event payload each time it is invoked, starting a new builder and
 * adding media stats, media content info and blackout info in turn.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

object BlackoutShownPayload : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return EventPayload.Builder(RetaEventEnum.BLACKOUT_SHOWN).mediaStats().mediaContentInfo().blackOutInfo().buildRetaPayload()
    }
}
