package com.symerex.client.connect.core.media.playflow;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Thrown when the content asked for can't be resolved to one playable item. The code tells why
 * (for example 1: nothing to play, 2 or 9: no allowed item, 5: no valid catchup recording); the
 * content is what was asked for.
 */
public class PlaybackResolverException extends RuntimeException {

    private final int code;
    private final ContentData content;

    public PlaybackResolverException(int code, ContentData content) {
        super("Playback could not be resolved, code " + code);
        this.code = code;
        this.content = content;
    }

    public int errorCode() {
        return code;
    }

    /** Same as {@link #errorCode()}. */
    public int getCode() {
        return code;
    }

    public ContentData contentData() {
        return content;
    }

    /** Why playback failed, as text for the error dialog. */
    public String getReason() {
        return getMessage();
    }
}
