package channels

/** The app's channel line-up as loaded: [channelsLoaded] turns true once a load has come in. */
class ChannelStore {
    companion object {
        @Volatile
        @JvmStatic
        var channelsLoaded: Boolean = false

        @JvmStatic
        fun onChannelsLoaded() {
            channelsLoaded = true
        }
    }
}
