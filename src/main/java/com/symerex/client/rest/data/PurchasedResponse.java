package com.symerex.client.rest.data;

import java.util.List;

/**
 * The vending API's answer to a purchases request: the account's purchases of the type asked for
 * (the JSON key is the field name); null when the answer holds none.
 */
public class PurchasedResponse {

    public List<PurchasedData> purchase_infos;
}
