package com.symerex.client.rest.data;

/**
 * One hit of a search: the id and type ("series", "vod", "channel"...) of the reference found.
 */
public class SearchHit {

    public String ref_id;
    public String ref_type;

    /** A program hit's airing window (epoch ms); 0 when the hit carries none. */
    public long start_time;
    public long end_time;
}
