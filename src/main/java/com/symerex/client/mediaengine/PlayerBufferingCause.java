package com.symerex.client.mediaengine;

/**
 * Why the player is buffering.
 */
public enum PlayerBufferingCause {
    NEW_SESSION,
    NETWORK,
    SEEK
}
