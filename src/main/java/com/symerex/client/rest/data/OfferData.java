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
    /** When the offer stops being available (ISO date-time); empty when it has no end. */
    public String availability_end_date;
    /** The name of the third-party catalogue the offer is sold through. */
    public String thirdparty_catalog_name;
    /** How the offer is bought (the vending catalogue's purchase_type filter). */
    public String purchase_type;
}
