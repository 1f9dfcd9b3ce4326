package com.symerex.client.rest.data.sharedref;

/**
 * An asset named as a hint for a shared reference: ref_id is the id of the program or on-demand
 * item to keep.
 */
public class HintedAssetRef {

    public String ref_id;
}
