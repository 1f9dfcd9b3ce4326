package com.symerex.client.mediaengine;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * Why the player is buffering.
 */
public enum PlayerBufferingCause {
    NEW_SESSION,
    NETWORK,
    SEEK
}
