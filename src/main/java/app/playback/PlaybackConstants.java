package app.playback;

/**
* Constants for playback.
*/
public final class PlaybackConstants {
    /**
     * Zero, used as the default value in playback code.
     */
    public static final int DEFAULT_VALUE = 0;
}
