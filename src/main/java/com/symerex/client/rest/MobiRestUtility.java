package com.symerex.client.rest;

import retrofit2.HttpException;
import retrofit2.Response;

/** Helpers for the HTTP failures of the backend's calls. */
public final class MobiRestUtility {

    private MobiRestUtility() {
    }

    /**
     * Whether a response is a failed one that carries an error body the backend wrote
     * (not 2xx, with a body).
     */
    public static boolean isErrorResponse(Response<?> response) {
        return response != null && !response.isSuccessful() && response.errorBody() != null;
    }

    /**
     * The error the backend reported in the body of a failed call as a {@link MobiErrorException};
     * the HttpException itself when its body holds no such error.
     */
    public static Throwable convertHttpException(HttpException exception) {
        return MobiErrorException.from(exception);
    }
}
