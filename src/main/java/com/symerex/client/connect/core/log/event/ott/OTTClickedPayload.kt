/*
 * Wraps a builder that the caller has already filled; each call only asks that builder to build
 * the payload.
 */
package com.symerex.client.connect.core.log.event.ott

import com.symerex.client.connect.core.log.event.EventPayload
import kotlinx.serialization.json.JsonObject

class OTTClickedPayload(private val payload: EventPayload.Builder) : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return payload.buildRetaPayload()
    }
}
