package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * How much the video buffered: the total time (milliseconds) and the number of buffering events,
 * as the player last reported them when a program or playback ended.
 */
public class BufferingInfo extends EventInfo {

    @SerializedName("buffering_duration")
    public String BufferingDuration;

    @SerializedName("buffering_count")
    public String BufferingCount;

    public void update(long totalBufferingMillis, int bufferingCount) {
        BufferingDuration = String.valueOf(totalBufferingMillis);
        BufferingCount = String.valueOf(bufferingCount);
    }
}
