package com.symerex.client.connect.core.media.authorization;

/**
 * Playback refused or failed for a known reason. The one number given is both the error code that
 * callers test (14 for a parental PIN, 15 for in-home-only content) and the type that picks the
 * message shown to the user.
 */
public class PlaybackException extends Exception {

    private final int errorType;

    public PlaybackException(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorType;
    }
}
