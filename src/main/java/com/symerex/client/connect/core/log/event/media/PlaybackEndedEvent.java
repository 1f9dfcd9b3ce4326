/*
 * Builds the "Playback Ended" log event from buffering info, content info, media stats with error
 * details, the DAI playback session id, the session type and trick-play info. It then clears the
 * trick-play array shared through Logger2. The payload is passed as a method reference, so
 * buildRetaPayload runs whenever LogEvent calls it.
 */
package com.symerex.client.connect.core.log.event.media;

import androidx.annotation.Nullable;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.util.StringUtils;

public class PlaybackEndedEvent extends LogEvent {
    public PlaybackEndedEvent(@Nullable MediaStats mediaStats, @Nullable String playbackDAISessionID, @Nullable String sessionId, @Nullable String playBackSessionType) {
        super("Playback Ended");

        EventPayload.Builder contentInfoBuilder =
                new EventPayload.Builder(RetaEventEnum.PLAYBACK_ENDED)
                        .playbackBufferingInfo()
                        .mediaContentInfo()
                        .mediaStatsWithErrorInfo(mediaStats)
                        .put("hmm_dai_playback_session_id",playbackDAISessionID)
                        .put("player_session_type", playBackSessionType)
                        .garveTixInfo();

        // The query_id key is added only when StringUtils.isNotEmpty accepts sessionId. Otherwise
        // the payload carries no query_id at all.
        if(StringUtils.isNotEmpty(sessionId)){
            contentInfoBuilder.put("query_id", sessionId);
        }
        setRetaPayload(contentInfoBuilder::buildRetaPayload);

        // This runs after garveTixInfo() has been called on the builder, so the next playback's
        // trick-play entries start from an empty array.
        Logger2.getInstance().garveTixInfo.resetGarveTixInfoArray();
    }
}
