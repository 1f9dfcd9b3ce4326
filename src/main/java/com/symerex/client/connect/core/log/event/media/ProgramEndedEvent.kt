/*
 * Logs the end of a program. The constructor fills one builder with buffering info, content info,
 * the given media stats, the DAI session id and the player session type. It then stores a lambda
 * that builds the payload from that builder.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.util.StringUtils

class ProgramEndedEvent(mediaStats: MediaStats, hmmDaiSessionId: String, pcdQueryID: String?, playerSessionType: String) : LogEvent("Program Ended") {
    init {
        val builder = EventPayload.Builder(RetaEventEnum.PROGRAM_ENDED)
            .programBufferingInfo()
            .mediaContentInfo()
            .put(mediaStats)
            .put("hmm_dai_playback_session_id", hmmDaiSessionId)
            .put("player_session_type", playerSessionType)
        // query_id is optional and is put only when the check on pcdQueryID passes.
        if(StringUtils.isNotNullOrEmpty(pcdQueryID)) {
            builder.put("query_id", pcdQueryID!!)
        }
        // The builder is filled once in init, so each call to the lambda builds from that same
        // builder.
        retaPayload = { builder.buildRetaPayload() }
    }
}
