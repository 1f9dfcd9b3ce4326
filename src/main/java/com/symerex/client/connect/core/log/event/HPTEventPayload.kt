package com.symerex.client.connect.core.log.event

import com.symerex.client.connect.core.log.EventInfo
import com.symerex.client.connect.core.log.Logger2
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The Reta payload of an HPT (home page tile ad) event. Built like [EventPayload], and can also
 * take the ad-load results that the logger keeps in [Logger2.hptSuccessInfo].
 */
class HPTEventPayload {
    inner class Builder(private val event: RetaEventEnum) {
        private val fields = LinkedHashMap<String, JsonElement>()

        fun put(key: String, value: String?): Builder {
            fields[key] = JsonPrimitive(value)
            return this
        }

        fun put(info: EventInfo): Builder {
            fields.putAll(EventPayload.toJson(info))
            return this
        }

        fun hptSuccessInfo(): Builder = put(Logger2.getInstance().hptSuccessInfo)

        fun buildRetaPayload(): JsonObject = EventPayload.buildPayload(event, fields)
    }
}
