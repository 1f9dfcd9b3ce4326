/*
 * Builds the JSON body of an error event. Each invoke starts a builder tagged with the error event
 * type, adds the common ad info and then the error info, puts the url string under "url", and
 * returns the result.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.event.HPTEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

import kotlinx.serialization.json.JsonObject

class HPTErrorPayload(
    private val hptCommonInfo: HPTCommonInfo,
    private val hptErrorInfo: HPTErrorInfo,
    private val urls: String?
) : () -> JsonObject {
    override fun invoke(): JsonObject {
        return HPTEventPayload().Builder(RetaEventEnum.HPT_ERROR_EVENT)
            .put(hptCommonInfo)
            .put(hptErrorInfo)
            .put("url", urls)
            .buildRetaPayload()
    }
}
