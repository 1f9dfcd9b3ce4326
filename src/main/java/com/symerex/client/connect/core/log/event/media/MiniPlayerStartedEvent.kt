/*
 * Logs a mini player start under the name taken from the enum entry. Its payload is a lambda
 * stored in retaPayload that puts the given playback info into a builder whenever it is called.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import com.symerex.client.connect.core.log.event.payload.MiniPlayerStartedInfo

class MiniPlayerStartedEvent(miniPlayerPlaybackInfo: MiniPlayerStartedInfo) : LogEvent(RetaEventEnum.MINI_PLAYER_STARTED_EVENT.eventName) {
    init {
        retaPayload = { EventPayload.Builder(RetaEventEnum.MINI_PLAYER_STARTED_EVENT).put(miniPlayerPlaybackInfo).buildRetaPayload() }
    }
}
