package com.symerex.client.connect.core.media.session;

/**
 * The state of a media session. Callers branch on the ordinal, so the order is fixed: a stopped
 * session, one authorizing a request, one starting its player, one restarting it for a new
 * request, and one playing.
 */
public enum State {
    STOPPED,
    AUTHORIZING_PLAYBACK,
    STARTING_PLAYBACK,
    RESTARTING_PLAYBACK,
    PLAYING
}
