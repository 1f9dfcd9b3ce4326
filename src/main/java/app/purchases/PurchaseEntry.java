package app.purchases;

import com.symerex.client.rest.data.PurchasedData;

/**
 * One stored purchase of the account, under its offer id in PurchaseSyncTask.purchasesByOffer.
 */
public final class PurchaseEntry {

    /** The purchase as the vending service gave it. */
    public PurchasedData purchased;
}
