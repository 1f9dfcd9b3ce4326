package com.symerex.client.rest.data;

import java.util.List;

/**
 * One of the account's purchases as the vending API returns it (the JSON keys are the field
 * names): the offer bought, the purchase's status (such as "active" or "canceled") and the SKUs
 * that the purchase covers.
 */
public class PurchasedData {

    public String offer_id;
    public String status;
    public List<String> sku_ids;
}
