package presenters

import app.dispatch.CatchupItem
import app.dispatch.EpisodeSchedule
import app.dispatch.SeasonSource
import app.dispatch.SeriesContent
import app.series.SeriesDetailsView
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The series or episode details screen as its presenter sees it. The screen binds rows (the
 * series' details, the season filter, the episodes, the related content); the presenter's calls
 * ([SeriesDetailsView]) are handed to those.
 */
interface DetailsView : SeriesDetailsView {

    /** The details of the series the screen was opened for. */
    fun showSeriesDetails(seriesContent: SeriesContent)

    /** The season filter row for the seasons of [seasonSource]; the episode rows are cleared. */
    fun bindSeasonRows(seasonSource: SeasonSource, schedule: EpisodeSchedule)

    /** The row of related episodes and titles; an empty list clears it. */
    fun bindEpisodeRow(episodes: List<ContentData>)

    /** The playable and upcoming episodes of the season [seasonName]. */
    fun bindDetailRows(schedule: EpisodeSchedule, seasonName: String?)

    /** A load failed: the screen offers to retry or to leave. */
    fun showError(throwable: Throwable)

    /** Loads the screen's content again from the start. */
    fun reloadData()

    override fun showEpisodeInfo(detailsRequest: CatchupItem?) {
        if (detailsRequest != null) {
            showDetails(detailsRequest)
        }
    }

    override fun showSeriesInfo(series: SeriesContent?) {
        if (series != null) {
            showSeriesDetails(series)
        }
    }

    override fun showSeasonEpisodes(seasonSource: SeasonSource, schedule: EpisodeSchedule) {
        bindSeasonRows(seasonSource, schedule)
    }

    override fun showEpisodes(schedule: EpisodeSchedule, seasonId: String?) {
        bindDetailRows(schedule, seasonId)
    }

    /** A season that could not be loaded leaves the rows as they are. */
    override fun showSeason(schedule: EpisodeSchedule?, seasonId: String?) {
        if (schedule != null) {
            bindDetailRows(schedule, seasonId)
        }
    }

    override fun showRelatedContent(items: List<*>) {
        bindEpisodeRow(items.filterIsInstance<ContentData>())
    }
}
