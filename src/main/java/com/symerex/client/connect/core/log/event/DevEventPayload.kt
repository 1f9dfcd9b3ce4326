package com.symerex.client.connect.core.log.event

import com.symerex.client.connect.core.log.EventInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * The Reta payload of a developer event (such as multiview performance). Built like
 * [EventPayload], from the event infos put into its [Builder].
 */
class DevEventPayload {
    class Builder(private val event: RetaEventEnum) {
        private val fields = LinkedHashMap<String, JsonElement>()

        /** Puts every field of [info] under its serialized name. */
        fun put(info: EventInfo): Builder {
            fields.putAll(EventPayload.toJson(info))
            return this
        }

        fun buildRetaPayload(): JsonObject = EventPayload.buildPayload(event, fields)
    }
}
