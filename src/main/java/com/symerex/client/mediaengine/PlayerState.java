package com.symerex.client.mediaengine;

/**
 * The state a native player reports.
 */
public enum PlayerState {
    PLAY,
    PAUSED,
    CLOSED
}
