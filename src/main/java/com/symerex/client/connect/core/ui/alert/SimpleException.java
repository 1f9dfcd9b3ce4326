package com.symerex.client.connect.core.ui.alert;

/**
 * An error with an {@link ErrorType}, from which an alert is built. Made from a message alone it
 * is a {@link ErrorType#GENERIC_ERROR}.
 */
public class SimpleException extends RuntimeException {

    public final ErrorType errorType;

    public SimpleException(ErrorType errorType) {
        this(errorType, errorType.name());
    }

    public SimpleException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public SimpleException(String message) {
        this(ErrorType.GENERIC_ERROR, message);
    }
}
