/*
 * Builds the multiview performance event payload on each call. It uses the developer event builder
 * rather than the regular one and adds the player info held since construction.
 */
package com.symerex.client.connect.core.log.event.multiview

import com.symerex.client.connect.core.log.event.DevEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

class MultiviewPerformancePayload(private val multivewPlayerInfo: MultiviewPlayerInfo) : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return DevEventPayload.Builder(RetaEventEnum.MULTIVIEW_PERFORMANCE_EVENT).put(multivewPlayerInfo).buildRetaPayload()
    }
}
