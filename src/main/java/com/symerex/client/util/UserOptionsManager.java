package com.symerex.client.util;

/**
 * Options the user (or a tester) sets for this install, held for the app's run. One instance,
 * {@link #INSTANCE}.
 */
public final class UserOptionsManager {

    public static final UserOptionsManager INSTANCE = new UserOptionsManager();

    private volatile boolean drmForced;

    private UserOptionsManager() {
    }

    /** Whether playback must go through DRM even where the stream could play without it. */
    public boolean isDRMForced() {
        return drmForced;
    }

    public void setDRMForced(boolean drmForced) {
        this.drmForced = drmForced;
    }
}
