package com.symerex.client.mediaengine;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * The state a native player reports.
 */
public enum PlayerState {
    PLAY,
    PAUSED,
    CLOSED
}
