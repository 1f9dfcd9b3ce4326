package com.symerex.client.connect.core.log.event.cachebusting

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/** Logged for each cache-buster instruction received, honoured or not, and for a failed poll. */
class CacheBusterEvent(info: CacheBusterInfo) : LogEvent(RetaEventEnum.CACHE_BUSTER.eventName) {
    init {
        retaPayload = {
            EventPayload.Builder(RetaEventEnum.CACHE_BUSTER)
                .put(info)
                .buildRetaPayload()
        }
    }
}
