package com.symerex.client.rest.data;

/** Values that stand for "not set yet" in the data the client reports. */
public final class DefaultConstants {

    /** Playback session ids count from 1; 0 means no playback session has started. */
    public static final int DEFAULT_PLAYBACK_SESSION_ID = 0;

    private DefaultConstants() {
    }
}
