package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Data holder for the episodes of a series.
 *
 * @param[playableEpisodes] list of series episodes currently available to be played
 * @param[upcomingEpisodes] list of series episodes upcoming
 * @constructor Creates an instance of the [EpisodeSchedule] with the provided lists
 */
class EpisodeSchedule @JvmOverloads constructor(
    @JvmField val playableEpisodes: List<ContentData>,
    @JvmField val upcomingEpisodes: List<ContentData> = ArrayList()
)
