package com.symerex.client.rest.data.sharedref;

import java.util.List;

/**
 * A shared reference as the REST API returns it: one title offered through several assets
 * (programs or on-demand items), each a member of the reference.
 */
public class SharedRef {

    public String id;
    public List<SharedRefMemberAsset> assets;
}
