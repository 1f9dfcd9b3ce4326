package com.symerex.client.connect.core.log.event.performance

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.DevEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * The developer event that reports how long the app took to start: the timed span (app creation
 * to the first screen) and the startup's details, both put whole into the payload.
 */
class DevStartupPerformanceEvent(
    taskInfo: DevTaskInfo,
    startupInfo: DevStartupInfo
) : LogEvent(RetaEventEnum.STARTUP_PERFORMANCE_EVENT.eventName) {
    init {
        setRetaPayload {
            DevEventPayload.Builder(RetaEventEnum.STARTUP_PERFORMANCE_EVENT)
                .put(taskInfo)
                .put(startupInfo)
                .buildRetaPayload()
        }
    }
}
