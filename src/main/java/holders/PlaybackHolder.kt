package holders

import app.source.PlaybackSourceProvider

/**
 * Holds the app-wide provider of playback sources; the phone app's StartupTask installs its
 * PlaybackSourceFactory here while the app starts.
 */
object PlaybackHolder {

    /** The installed provider, or null before one is installed. */
    @JvmStatic
    var source: PlaybackSourceProvider? = null
}
