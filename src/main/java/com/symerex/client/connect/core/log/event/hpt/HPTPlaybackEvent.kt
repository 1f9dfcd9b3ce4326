package com.symerex.client.connect.core.log.event.hpt

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.RetaEventEnum

/** The "HPT Playback" event: an ad's video playback (its action, end reason and duration). */
class HPTPlaybackEvent(hptPlaybackInfo: HPTPlaybackInfo, hptCommonInfo: HPTCommonInfo) :
    LogEvent(RetaEventEnum.HPT_PLAYBACK_EVENT.eventName) {
    init {
        setRetaPayload(HPTPlaybackPayload(hptCommonInfo, hptPlaybackInfo))
    }
}
