package com.symerex.client.connect.core.media.constants;

/** Which player session a playback belongs to. */
public enum MediaSessionType {
    /** The main, full-screen player. */
    MAIN,
    /** The picture-in-picture player. */
    PIP,
    /** One of the players of the multiview screen. */
    MULTIVIEW,
    /** The player of the recently watched preview. */
    RECENT;

    /** The players shown inline in a screen (InlinePlayerController's PIP and RECENT players). */
    public boolean isInline() {
        return this == PIP || this == RECENT;
    }
}
