package com.symerex.client.rest.data;

/**
 * One channel's rule of a series recording, as the recordings service returns it and as it is
 * stored locally (SeriesRecording_ and SeriesRecordingCursor describe the same fields). A series
 * recorded on several channels has one of these per channel, all with the same series_id.
 */
public class SeriesRecording {

    /** Local store id; 0 until the first put assigns one. */
    public long _objectId;

    public String series_id;

    public String channel_id;

    public String profile_id;

    public String id;

    public String name;

    /** Set on the client (TimeUtils.now()) when a "create" response is stored. */
    public long creation_time;

    public boolean allow_repeat_recording;

    /** Extra time after the end, as text; text that is not an integer counts as 0. */
    public String post_roll_duration;

    public boolean is_series_across_all_channels;

    public int keep_at_most;
}
