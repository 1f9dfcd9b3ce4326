/*
 * Log event for a triggered fallback, named after its enum entry, whose payload is built from the
 * given FallbackTriggeredInfo.
 */
package com.symerex.client.connect.core.log.event.hmm

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

class FallbackTriggeredEvent(
    fallbackTriggeredInfo: FallbackTriggeredInfo
) : LogEvent(
    RetaEventEnum.FALLBACK_TRIGGERED_EVENT.eventName
) {
    init {
        // The builder runs only when the stored lambda is invoked, not during construction.
        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.FALLBACK_TRIGGERED_EVENT)
                .put(fallbackTriggeredInfo)
                .buildRetaPayload()
        }
    }
}
