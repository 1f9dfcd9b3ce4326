package app.config

/**
 * App-wide playback switches. [isBackgroundMode] is set while the app plays in background mode (the
 * picture behind the UI, without the loading screen): playback started then is configured for it,
 * and the content is not swapped for its channel.
 */
object PlaybackFlags {
    @JvmField
    var isBackgroundMode: Boolean = false
}
