package com.symerex.client.connect.mobile.details

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calrarex.EpisodeDelegate
import app.calrarex.SeasonRowDelegate
import app.dispatch.CatchupItem
import app.dispatch.EpisodeSchedule
import app.dispatch.SeasonSource
import app.dispatch.SeriesContent
import app.loginalert.ErrorListener
import app.modules.ContentSection
import app.navigation.ContentNavigator
import app.series.SeriesDetailsPresenter
import app.series.SeriesDetailsView
import app.series.SeriesRequest
import app.seasons.SeasonSummary
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.R
import config.AppConfig
import items.SectionItem
import ui.modules.ModuleAdapter
import ui.modules.SingleModuleAdapter

/**
 * The phone's series and episode details screen, opened by a series' module path
 * ("<base URL>/series?id=<id>", ModulePathResolver.getContentPath): a season strip, and the
 * episodes of the season chosen as tiles. Its [presenter] loads the series of that ref in the
 * user's regions, and shows it here (the screen is the presenter's view).
 */
open class SeriesEpisodeDetailsActivity : BaseActivity(), SeriesDetailsView {

    /** The season item last chosen on the season strip; null before one is, or past its end. */
    @JvmField
    var selectedSeason: Any? = null

    /** The series shown; null until it is loaded. */
    @JvmField
    var series: SeriesContent? = null

    /** The episodes of the season shown, each an episode tile ([EpisodeDelegate]). */
    @JvmField
    val episodes = ArrayList<CatchupItem>()

    /** The season strip's one row ([SeasonRowDelegate]): the series' season source, once loaded. */
    @JvmField
    val seasons = ArrayList<SeasonSource>()

    /** The recommendations' row: a section of the content related to the series, once it is loaded. */
    @JvmField
    val related = ArrayList<SectionItem<*, *>>()

    /** Loads the series and its seasons; made with the screen. */
    lateinit var presenter: SeriesDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_details)
        val list = findViewById<RecyclerView>(R.id.series_episodes)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ModuleAdapter(EpisodeDelegate().also { it.activity = this }, this, episodes)
        val strip = findViewById<RecyclerView>(R.id.series_seasons)
        strip.layoutManager = LinearLayoutManager(this)
        strip.adapter = ModuleAdapter(SeasonRowDelegate().also { it.activity = this }, this, seasons)
        val relatedList = findViewById<RecyclerView>(R.id.series_related)
        relatedList.layoutManager = LinearLayoutManager(this)
        relatedList.adapter = SingleModuleAdapter(related, this)
        val uri = intent.data
        val regions = AppManager.appDependencies.regionSettings().sortedUserRegion
        presenter = SeriesDetailsPresenter()
        presenter.request = SeriesRequest(if (uri != null && uri.isHierarchical) uri.getQueryParameter("id") else null, uri?.lastPathSegment, regions, regions)
        presenter.view = this
        presenter.disposable = presenter.loadDetails()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    override fun getScreenName() = "Series Details"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        // The details are loaded once per screen; a refresh broadcast changes nothing here.
    }

    /** The user acted on [content]: action 2 (an episode tile's click) opens it. */
    open fun onAction(action: Int, content: ContentData?) {
        if (action == 2 && content != null) {
            ContentNavigator.openContent(this, content, null)
        }
    }

    /** An item of one of the screen's lists was chosen: kind 3 is a season of the season strip, whose episodes it loads. */
    open fun onItemSelected(kind: Int, item: Any?) {
        if (kind == 3) {
            selectedSeason = item
            if (item is SeasonSummary) {
                presenter.loadSeason(item.seasonNumber)
            }
        }
    }

    /** Shows the loaded episode's title (the screen opened for an episode). */
    override fun showDetails(catchupItem: CatchupItem) {
        findViewById<TextView>(R.id.series_title).text = catchupItem.episode?.title
    }

    override fun showEpisodeInfo(detailsRequest: CatchupItem?) {
        if (detailsRequest != null) {
            showDetails(detailsRequest)
        }
    }

    /** Shows the loaded series' title. */
    override fun showSeriesInfo(series: SeriesContent?) {
        this.series = series
        findViewById<TextView>(R.id.series_title).text = series?.content?.title
    }

    override fun showSeasonEpisodes(seasonSource: SeasonSource, schedule: EpisodeSchedule) {
        selectedSeason = seasonSource.getSeasonSummaries().firstOrNull()
        seasons.clear()
        seasons.add(seasonSource)
        findViewById<RecyclerView>(R.id.series_seasons).adapter!!.notifyDataSetChanged()
    }

    /** Shows the season's episodes: the playable ones, then the upcoming ones. */
    override fun showEpisodes(schedule: EpisodeSchedule, seasonId: String?) {
        episodes.clear()
        (schedule.playableEpisodes + schedule.upcomingEpisodes).mapTo(episodes) { CatchupItem(it) }
        findViewById<RecyclerView>(R.id.series_episodes).adapter!!.notifyDataSetChanged()
    }

    /** A season that could not be loaded leaves the episodes as they are. */
    override fun showSeason(schedule: EpisodeSchedule?, seasonId: String?) {
        if (schedule != null) {
            showEpisodes(schedule, seasonId)
        }
    }

    /** Shows the recommendations (the content related to the series) as a titled row; none shows no row. */
    override fun showRelatedContent(items: List<*>) {
        related.clear()
        val content = items.filterIsInstance<ContentData>()
        if (content.isNotEmpty()) {
            val section = ContentSection(AppManager.clientDictionary.getString(R.string.details_related_content), "related", null, content, null)
            related.add(SectionItem(section, AppConfig.forId(section.id)))
        }
        findViewById<RecyclerView>(R.id.series_related).adapter!!.notifyDataSetChanged()
    }
}
