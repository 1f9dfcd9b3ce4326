package com.symerex.client.mediaengine;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * How a VideoView lays the video out in its bounds: FIT keeps the whole picture inside the view,
 * FILL covers the view (the inline players use it).
 */
public enum ViewMode {
    FIT,
    FILL
}
