/*
 * Builds the JSON body of a view event. Each invoke starts a builder tagged with the view event
 * type, adds the common ad info, puts the url string under "url" and the impression marker under
 * "is_impression", and returns the result.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.event.HPTEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

import kotlinx.serialization.json.JsonObject

class HPTViewPayload(
    private val hptCommonInfo: HPTCommonInfo,
    private val urls: String?,
    private val isImpression: Boolean
) : () -> JsonObject {
    override fun invoke(): JsonObject {
        return HPTEventPayload()
            .Builder(RetaEventEnum.HPT_VIEW_EVENT)
            .put(hptCommonInfo)
            .put("url",urls)
            .put("is_impression",if (isImpression) "Yes" else "")
            .buildRetaPayload()
    }
}
