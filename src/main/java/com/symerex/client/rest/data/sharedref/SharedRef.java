package com.symerex.client.rest.data.sharedref;

import java.util.List;

/**
 * A shared reference as the REST API returns it: one title offered through several assets
 * (programs or on-demand items), each a member of the reference.
 */
public class SharedRef {

    public String id;
    public List<SharedRefMemberAsset> assets;
    public String network;
    public List<String> actors_list;
    /** Epoch seconds of the first airing; 0 when unknown. */
    public long original_air_date;
}
