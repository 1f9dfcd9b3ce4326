package app.media

import com.symerex.client.connect.core.datasources.ContentData

/** What to play: [content], from [startMs] (ms; -1 for its own resume point). */
class PlaybackParams(@JvmField val content: ContentData) {
    @JvmField
    var startMs: Long = -1L

    /** The program plays from its beginning, not from the live point. */
    @JvmField
    var featurePlayFromBegin: Boolean = false

    /** Playback resumes at [startMs]. */
    @JvmField
    var resumePlayback: Boolean = false
}
