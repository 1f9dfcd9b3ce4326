/*
 * Defines a log event named after the success event type. Its payload is built by a function
 * object that is attached in init and runs only when invoked, not at construction.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.HPTEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

import kotlinx.serialization.json.JsonObject

class HPTSuccessEvent(private val adRefreshCount: Int) :
    LogEvent(RetaEventEnum.HPT_SUCCESS_EVENT.eventName) {
    init {
        // The payload combines the builder's success info with the refresh count that was captured
        // in the constructor, sent as a string under "ad_refresh_count".
        setRetaPayload(object : () -> JsonObject {
            override fun invoke(): JsonObject {

                return HPTEventPayload().Builder(RetaEventEnum.HPT_SUCCESS_EVENT)
                    .hptSuccessInfo()
                    .put("ad_refresh_count", adRefreshCount.toString())
                    .buildRetaPayload()
            }
        })
    }
}
