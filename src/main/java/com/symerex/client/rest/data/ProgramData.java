package com.symerex.client.rest.data;

import java.util.List;

/**
 * A program of the guide as the backend sends it (the JSON keys are the field names). Times are
 * epoch seconds and durations seconds.
 */
public class ProgramData {

    public String id;
    public String channel_id;
    public String name;
    public String description;
    public String series_id;
    public String series_name;
    public String shared_ref_id;
    public String metadata_root_id;
    public String child_protection_rating;
    public String media_aspect_ratio;
    public String subcategory;
    public String season_number;
    public String episode_number;

    public long start_time;
    public long end_time;
    public long duration;
    public long created_time;
    public long timeshift_duration;

    public boolean is_live;
    public boolean is_catchup_enabled;
    public boolean is_startover_enabled;
    public boolean is_timeshift_enabled;

    public List<String> category;
    public List<String> genre_list;
    public List<String> actors_list;

    /** The recording of this program, when there is one. */
    public Recording recording;
}
