package episodeinfo

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The episodes around the one playing: the current episode, the next one (null when there is
 * none or it could not be resolved) and the series they belong to.
 */
class EpisodeInfo(
    @JvmField val current: ContentData?,
    @JvmField val next: ContentData?,
    @JvmField val parent: ContentData?
)
