/*
 * Builds the JSON body of a playback event. Each invoke starts a builder tagged with the playback
 * event type, adds the common ad info and then the playback info, and returns the built object.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.event.HPTEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

import kotlinx.serialization.json.JsonObject

class HPTPlaybackPayload(
    private val hptCommonInfo: HPTCommonInfo,
    private val hptPlaybackInfo: HPTPlaybackInfo
) : () -> JsonObject {
    override fun invoke(): JsonObject {
        return HPTEventPayload()
            .Builder(RetaEventEnum.HPT_PLAYBACK_EVENT)
            .put(hptCommonInfo)
            .put(hptPlaybackInfo)
            .buildRetaPayload()
    }
}
