package app.tv.flow

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A request to play one content item on the TV, with the options the launcher and the playback
 * helper read. Every option starts off; seekable matches the playback state's own default.
 */
class PlaybackRequest(@JvmField val content: ContentData) {
    /** Starts playback at once, without a second user action (the next episode). */
    @JvmField
    var autoStart = false

    /** The channel is played though it is hidden from the channel list. */
    @JvmField
    var hiddenChannel = false

    /** Plays as a preview: from 0, hidden and buffering. */
    @JvmField
    var preview = false

    @JvmField
    var seekable = false

    /** Plays from position 0 instead of the resume position. */
    @JvmField
    var restart = false

    /** An error was already shown for this content. */
    @JvmField
    var errorShown = false
}
