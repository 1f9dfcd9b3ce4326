package com.symerex.client.mediaengine;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * An error the media engine reports, with its numeric code.
 */
public class MediaException extends Exception {

    private final long errorCode;
    private String description;
    private String errorType;

    public MediaException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorType() {
        return errorType;
    }
}
