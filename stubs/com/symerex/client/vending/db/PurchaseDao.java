package com.symerex.client.vending.db;

import com.symerex.client.rest.data.PurchasedData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * The stored purchases of the account. The rows that insertAll stores are the account's content
 * purchases, the only ones the sync fetches and replaces; the table keeps them in the order they
 * were stored.
 */
public final class PurchaseDao {

    private final List<PurchasedData> contentPurchases = new ArrayList<>();

    /** Removes every stored content purchase. */
    public synchronized void deleteContentPurchases() {
        contentPurchases.clear();
    }

    /** Stores the content purchases after those already stored. */
    public synchronized void insertAll(List<PurchasedData> purchases) {
        contentPurchases.addAll(purchases);
    }

    /** Every stored purchase, as a new list. */
    public synchronized ArrayList<PurchasedData> getAll() {
        return new ArrayList<>(contentPurchases);
    }
}
