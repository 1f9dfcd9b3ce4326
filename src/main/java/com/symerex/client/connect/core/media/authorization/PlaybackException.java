package com.symerex.client.connect.core.media.authorization;

/**
 * Playback refused or failed for a known reason. The one number given is both the error code that
 * callers test (14 for a parental PIN, 15 for in-home-only content) and the type that picks the
 * message shown to the user.
 */
public class PlaybackException extends Exception {

    private final int errorType;

    /** The message to show as it is, for a type whose text comes with the failure (type 19). */
    private final String displayMessage;

    public PlaybackException(int errorType) {
        this(errorType, null);
    }

    public PlaybackException(int errorType, String displayMessage) {
        this.errorType = errorType;
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorType;
    }
}
