package playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * A request to play a content item, built field by field (a recording's playback in
 * SwitchFunction) and then resolved (RecordingResolver) or emitted as built.
 */
class PlaybackRequest {
    @JvmField
    var mediaType: MediaConstants.MEDIA_TYPE? = null

    /** The content to play. */
    @JvmField
    var content: ContentData? = null

    /** The program's details, as ProgramDetailsMapper gives them; null for content without a program. */
    @JvmField
    var details: Any? = null

    /** The content the request was made for, kept as it was when the request was built. */
    @JvmField
    var originalContent: ContentData? = null
}
