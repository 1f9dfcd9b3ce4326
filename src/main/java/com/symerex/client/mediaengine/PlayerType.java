package com.symerex.client.mediaengine;

/**
 * The kind of player a stream is played with.
 */
public enum PlayerType {
    DASH_EXO,
    HLS_EXO
}
