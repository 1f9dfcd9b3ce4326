package com.symerex.client.rest.diagcodes;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * An HTTP error from a platform service whose body carries the service's own error (its
 * diagnostic code), read from {@link #response()}'s error body.
 */
public class ExtendedHttpException extends HttpException {

    public ExtendedHttpException(Response<?> response) {
        super(response);
    }
}
