package com.symerex.client.connect.core.media.data;

/**
 * How a content item can be played from where the viewer left it: its kind, and whether it can
 * be resumed.
 */
public class ResumableContent {

    public enum Type {
        LIVE,
        CATCHUP,
        STARTOVER,
        BLACKOUT,
        OTHER
    }

    public Type type;
    public boolean resumable;
}
