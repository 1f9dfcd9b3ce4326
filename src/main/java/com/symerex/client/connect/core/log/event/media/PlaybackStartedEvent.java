/*
 * Builds the "Playback Started" log event from content info, media stats, DAI info, the DAI
 * playback session id, the service name and the session type. query_id is added only for a
 * non-empty session id. The builder's buildRetaPayload is handed over as a method reference, so
 * the payload is produced whenever LogEvent calls it.
 */
package com.symerex.client.connect.core.log.event.media;

import androidx.annotation.Nullable;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.util.StringUtils;

public class PlaybackStartedEvent extends LogEvent {
    public PlaybackStartedEvent(@Nullable String playbackDAISessionID, @Nullable String sessionId, @Nullable String serviceName, @Nullable String playBackSessionType) {
        super("Playback Started");

        EventPayload.Builder payloadBuilder = new EventPayload.Builder(RetaEventEnum.PLAYBACK_STARTED)
                .mediaContentInfo()
                .mediaStats()
                .hmmDaiInfo()
                .put("hmm_dai_playback_session_id", playbackDAISessionID)
                .put("service_name", serviceName)
                .put("player_session_type", playBackSessionType);
        if(StringUtils.isNotEmpty(sessionId)){
            payloadBuilder.put("query_id", sessionId);
        }
        setRetaPayload(payloadBuilder::buildRetaPayload);
    }
}
