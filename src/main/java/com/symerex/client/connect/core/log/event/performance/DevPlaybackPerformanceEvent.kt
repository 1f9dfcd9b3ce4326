package com.symerex.client.connect.core.log.event.performance

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.DevEventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * The developer event that reports how long a playback took to start: the timed span and the
 * playback's details, both put whole into the payload.
 */
class DevPlaybackPerformanceEvent(
    taskInfo: DevTaskInfo,
    performanceInfo: PlaybackPerformanceInfo
) : LogEvent(RetaEventEnum.PLAYBACK_PERFORMANCE_EVENT.eventName) {
    init {
        setRetaPayload {
            DevEventPayload.Builder(RetaEventEnum.PLAYBACK_PERFORMANCE_EVENT)
                .put(taskInfo)
                .put(performanceInfo)
                .buildRetaPayload()
        }
    }
}
