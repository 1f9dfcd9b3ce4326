package com.symerex.client.vending.error;

import retrofit2.Response;

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * A vending request that failed: either the service answered with an error (its response is
 * kept) or there was nothing to ask it for.
 */
public class VendingException extends Exception {

    public final Response<?> response;

    public VendingException() {
        this(null);
    }

    public VendingException(Response<?> response) {
        super(response == null ? "Vending request failed" : "Vending request failed: HTTP " + response.code());
        this.response = response;
    }
}
