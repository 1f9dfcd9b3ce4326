package com.symerex.client.mediaengine;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * The kind of player a stream is played with.
 */
public enum PlayerType {
    DASH_EXO,
    HLS_EXO
}
