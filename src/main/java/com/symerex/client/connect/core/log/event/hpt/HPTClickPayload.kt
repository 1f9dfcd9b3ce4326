/*
 * Builds the JSON body of a click event. Each invoke starts a new builder tagged with the click
 * event type, adds the given common ad info, then puts the url string under "url", and returns the
 * built object.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.event.HPTEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

import kotlinx.serialization.json.JsonObject

class HPTClickPayload(private val hptCommonInfo: HPTCommonInfo, private val urls: String?) : () -> JsonObject {
    override fun invoke(): JsonObject {
        return HPTEventPayload()
            .Builder(RetaEventEnum.HPT_CLICK_EVENT)
            .put(hptCommonInfo)
            .put("url", urls)
            .buildRetaPayload()
    }
}
