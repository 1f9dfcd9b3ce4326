package playrequest

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A request to play content, with how playback should open: whether the details screen opens by
 * itself, whether the playback overlay shows, and whether the last watched position is restored.
 * A resume turns the first two off.
 */
class PlayRequest(@JvmField val content: ContentData) {
    @JvmField
    var autoOpenDetails: Boolean = true

    @JvmField
    var showOverlay: Boolean = true

    @JvmField
    var restoreLastWatched: Boolean = false
}
