package com.symerex.client.rest.data;

/**
 * An episode that a series recording rule will record, as stored locally (ScheduledEpisode_ and
 * ScheduledEpisodeCursor describe the same fields). Times are in the same unit as TimeUtils.now().
 */
public class ScheduledEpisode {

    /** Local store id; 0 until the first put assigns one. */
    public long _objectId;

    /** When this entry was last written locally. */
    public long _last_update_time;

    public String program_id;

    public String shared_ref_id;

    public String series_id;

    public String channel_id;

    public long program_start_time;

    public long program_end_time;
}
