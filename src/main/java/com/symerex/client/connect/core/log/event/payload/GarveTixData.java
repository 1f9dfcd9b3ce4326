package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

/**
 * One trick-play record of a playback: a pause ("P"), fast-forward ("FF") or rewind ("RW"), when
 * it happened, the play-head positions (seconds) it went from and to, and how long a pause lasted
 * (milliseconds).
 */
public class GarveTixData {

    @SerializedName("action")
    public String garveTixAction;

    @SerializedName("time_of_event")
    public String timeOfEvent;

    @SerializedName("action_start_playback_pos")
    public String actionStartPlaybackPos;

    @SerializedName("action_end_playback_pos")
    public String actionEndPlaybackPos;

    @SerializedName("pause_duration")
    public String pauseDuration;
}
