/*
 * Builds the ID3 tag event payload on each call from display content info, media stats and media
 * content info. The string given at construction is added under the json_string key.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

class ID3TagPayload(private val payload: String) : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        val eventPayload = EventPayload.Builder(RetaEventEnum.ID3TAG_EVENT)
            .displayContentInfo()
            .mediaStats()
            .mediaContentInfo()
            .put("json_string", payload)
            .buildRetaPayload()

        return eventPayload
    }
}
