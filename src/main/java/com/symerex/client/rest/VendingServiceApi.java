package com.symerex.client.rest;

import com.symerex.client.rest.data.PurchasedResponse;

import io.reactivex.rxjava3.core.Observable;

/**
 * The vending service's purchases call. As with CoreAPI, the code holds no REST client definition
 * for it; the implementation comes from the rest connector's getNewService.
 */
public interface VendingServiceApi {

    /**
     * The purchases of the customer customerId of the purchase type (such as "content"), signed with
     * authToken; offerId, status and skuId narrow them (null: not narrowed).
     */
    Observable<PurchasedResponse> getPurchased(String authToken, String customerId, String type, String offerId,
                                               String status, String skuId);
}
