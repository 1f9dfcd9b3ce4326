package com.symerex.client.rest.data;

import java.util.List;

/**
 * An offer (a package or subscription the user can buy) as the REST API returns it.
 * display_position orders offers on screen; -1 means no set position.
 */
public class OfferData {

    public String offer_id;
    public String offer_type;
    public String name;
    public String sku;
    public String thumbnail_id;
    public List<String> thumbnail_format_list;
    public int display_position;
}
