package com.symerex.client.rest.data;

/**
 * One hit of a search: the id and type ("series", "vod", "channel"...) of the reference found.
 */
public class SearchHit {

    public String ref_id;
    public String ref_type;
}
