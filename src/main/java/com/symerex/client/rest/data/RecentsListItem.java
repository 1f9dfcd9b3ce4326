package com.symerex.client.rest.data;

/**
 * An entry of the recently watched list, as the recents API sends and takes it (the JSON keys are
 * the field names). The position and duration are seconds, sent as text; creation_time is when the
 * entry was made.
 */
public class RecentsListItem {

    public String ref_id;
    public String ref_type;
    public String series_id;
    public String shared_ref_id;
    public String category;
    public String em_format;
    /** The lineup the content was watched in (the content's first lineup, or empty). */
    public String lineup;
    public String ottProvider;
    public String current_stream_position;
    public String duration;
    public boolean completed;
    public long creation_time;
}
