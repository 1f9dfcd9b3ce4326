/*
 * A data holder with no logic; RecordingCursor copies its fields into the store columns that
 * MyObjectBox declares for Recording. The boxed Long and Boolean fields may be null, which leaves
 * their column unset, while the primitive fields always store a value.
 */
package com.symerex.client.rest.data;

import java.util.List;

/**
 * A recording as the backend sends it and as the local store keeps it (see {@link Recording_}
 * for its columns). Times are epoch seconds; _objectId is the local store's id.
 */
public class Recording {

    public long _objectId;
    public String _category;
    public long _last_update_time;

    public String id;
    public String name;
    public String description;
    public String channel_id;
    public String backend_channel_id;
    public String program_id;
    public String series_id;
    public String series_name;
    public String shared_ref_id;
    public String profile_id;
    public String client_device_id;
    public String child_protection_rating;
    public String post_roll_duration;
    public String recording_status;
    public String recording_stb_error_code;
    public String recording_stb_status;
    public String thumbnail_id;
    public String media_id;
    public String rec_uid;
    public String actual_start_time;
    public String media_class;
    public String guide_provider;
    public String media_aspect_ratio;
    public String netpvr_shard_id;

    public long start_time;
    public long end_time;
    public long recording_start_time;
    public long recording_end_time;
    public long expiry_time;
    /**
     * creation_time, allow_repeat_recording and is_series_across_all_channels have no column in
     * Recording's model, and RecordingCursor does not write them, so they are not kept in the
     * store.
     */
    public long creation_time;
    public Long soft_delete_time;

    public Boolean do_not_delete;
    public Boolean delete_on_hold;
    public Boolean is_watched;
    public Boolean allow_repeat_recording;
    public Boolean is_series_across_all_channels;

    /**
     * Each list is stored as one text column through StringListConverter.
     */
    public List<String> category;
    public List<String> sku_id;
    public List<String> genre_list;
    public List<String> thumbnail_formats;
}
