package com.symerex.client.connect.core.util;

/**
 * Makes request parameters from other requests.
 */
public final class RequestParamsFactory {

    private RequestParamsFactory() {
    }

    /** Plain parameters holding a copy of the request's parameters, in their order. */
    public static RequestParams from(RequestParams request) {
        RequestParams params = new RequestParams();
        params.values.putAll(request.values);
        return params;
    }
}
