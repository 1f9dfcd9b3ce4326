package app.series

import app.dispatch.CatchupItem
import app.dispatch.EpisodeSchedule
import app.dispatch.SeasonSource
import app.dispatch.SeriesContent

/**
 * The screen a [SeriesDetailsPresenter] shows its results on (its view): the details of the
 * series or episode, the seasons and their episodes, and the related content.
 */
interface SeriesDetailsView {
    /** The details of one episode or title, loaded for the content the user picked. */
    fun showDetails(catchupItem: CatchupItem)

    /** The details of the episode the screen was opened for. */
    fun showEpisodeInfo(detailsRequest: CatchupItem?)

    /** The details of the series the screen was opened for. */
    fun showSeriesInfo(series: SeriesContent?)

    /** The seasons of the series, with the episodes first loaded for them. */
    fun showSeasonEpisodes(seasonSource: SeasonSource, schedule: EpisodeSchedule)

    /** The episodes of the season seasonId. */
    fun showEpisodes(schedule: EpisodeSchedule, seasonId: String?)

    /** The episodes of a season the user picked; null when they could not be loaded. */
    fun showSeason(schedule: EpisodeSchedule?, seasonId: String?)

    /** The content related to the series. */
    fun showRelatedContent(items: List<*>)
}
