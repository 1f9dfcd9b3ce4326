package harmonic.playback

/**
 * When the last PDAI (ad-inserted stream) error was seen, as TimeUtils.now() gave it; 0 until one
 * is seen. HarmonicPlaybackSession sets it when it falls back from the ad stream and reports it in
 * the playback logs; MediaSession holds the ad stream back while it is recent.
 */
object PdaiErrorState {
    @JvmField
    var lastErrorTimestamp: Long = 0L
}
