/*
 * Shows a leanback details page for a series or a single episode, built from fixed keyed slots in
 * one sparse row adapter: slot 0 holds the header item, 1 the season filter, 2 playable episodes,
 * 3 upcoming episodes, 4 an episode list and 5 the footer. Lifecycle order matters here. onCreate
 * builds the request model and the details presenter, onCreateView creates the presenters that
 * createRowPresenter registers, and onViewCreated starts a load only when the adapter is empty.
 * The view callbacks then fill the slots, and onContentLoaded records the loaded content for
 * logging. Key handling and the inline preview helper both work from the rows fragment's selected
 * position.
 */
package shows

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.SparseArrayObjectAdapter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import com.symerex.client.connect.tv.R
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import app.details.DetailsFragment
import app.dialog.MigrationDialog
import app.dispatch.CatchupItem
import app.dispatch.EpisodeSchedule
import app.dispatch.SeasonSource
import app.dispatch.SeriesContent
import app.account.migration.ErrorCodeBuilder
import app.playback.ComponentProvider
import app.inline.InlineHelperFactory
import presenters.AdItem
import presenters.ButtonPresenter
import presenters.DetailsView
import app.tv.catchup.CatchupRowPresenter
import app.mediasession.RowPresenterHost
import app.recording.ui.RecordingKeyBinder
import rows.EpisodeItemPresenter
import rows.FooterItem
import rows.FooterPresenter
import app.tv.rows.PcdRowPresenter
import rows.RowOptions
import app.tv.rows.TitledRowItem
import app.seasons.SeasonSummary
import series.SeriesCallback
import app.series.SeriesDetailsPresenter
import app.series.SeriesRequest
import tvutil.PresenterUtils
import widgets.RowFactory

open class DetailsSeriesEpisodeFragment : DetailsFragment(), SeriesCallback, DetailsView {

    lateinit var detailsPresenter: SeriesDetailsPresenter
    lateinit var dataPresenter: AdItem

    lateinit var tilePresenter: PcdRowPresenter
    lateinit var buttonPresenter: ButtonPresenter
    /**
     * Holds the keyed slots, and the SparseArrayObjectAdapter orders rows by key. Binding slot 3
     * before slot 2 still shows playable episodes above upcoming ones. It is only assigned in
     * createRowsAdapter, which must run before any bind or load method touches it.
     */
    lateinit var rowsAdapter2: SparseArrayObjectAdapter
    lateinit var dataModel: SeriesRequest
    /**
     * Playable-episodes row in slot 2, or null when the schedule has none; refreshRows rebinds it
     * when non-null.
     */
    var topRow: EpisodeRow? = null
    /**
     * Upcoming-episodes row in slot 3, or null when there are none.
     */
    var episodeRow: EpisodeRow? = null
    /**
     * Season list row in slot 1; handleKeyNavigation reads its item count to decide whether to
     * skip it.
     */
    var filterRow: ListRow? = null
    var selectedSeasonName: String? = null
    /**
     * Set by loadData and cleared by the first onContentLoaded with non-null data, so content
     * logging happens once per load rather than on every header rebind.
     */
    var loadPending = false
    val footerItem = FooterItem()
    val dictionary = AppManager.clientDictionary

    companion object {
        /**
         * Used both as the header slot key and as the adapter index that onShowContent checks for
         * the header row.
         */
        const val DEFAULT_POSITION = 0
    }

    /**
     * EpisodeRow has its own class so createRowPresenter can pair it with tilePresenter, while
     * plain ListRow rows get a different presenter.
     */
    inner class EpisodeRow(adapter: ObjectAdapter): ListRow(adapter)

    /**
     * Episode path: the catch-up item takes the header slot and the footer goes to slot 5. The
     * episode inside it then becomes the page's content through onContentLoaded.
     */
    override fun showDetails(catchupItem: CatchupItem) {
        tvController?.hideProgress()
        rowsAdapter2.set(DEFAULT_POSITION, catchupItem)
        rowsAdapter2.set(5, footerItem)
        onContentLoaded(catchupItem.episode)
    }

    /**
     * The current episode is reloaded only while the header row is selected and an episode request
     * exists. A paused inline preview is resumed in either case.
     */
    override public fun onShowContent() {
        if (rowsFragment.selectedPosition == DEFAULT_POSITION) {
            val currentContent = dataModel.detailsRequest?.episode
            if (currentContent != null) detailsPresenter.loadContent(currentContent)
        }

        if (inlineHelper.isActive()) inlineHelper.resume()
    }

    /**
     * While an inline preview is active, BACK only stops and dismisses the preview and consumes
     * the key, so the page stays open; otherwise the base class handles it.
     */
    override public fun onBackKey(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && inlineHelper.isActive()) {
            inlineHelper.stop()
            inlineHelper.dismiss()
            return true
        }
        return super.onBackKey(event)
    }

    override fun showError(throwable: Throwable) {
        // Resolve any associated diagnostic code
        val code = RestUtil.diagnosticCode(throwable)
        // A diagnostic code is built only when RestUtil finds one; the NET-prefixed builder
        // records the throwable and formats the shown code.
        val displayCode = if (code == null) {
            ""
        } else {
            val displayBuilder = ErrorCodeBuilder("NET")
            displayBuilder.subCode = code
            displayBuilder.recordError(throwable)
            displayBuilder.toDisplayString()
        }
        val builder = MigrationDialog.Builder(" error: $throwable")
        builder.setDiagnosticCode(displayCode)
        builder.setCallback(object : MigrationDialog.MigrationDialogCallback {
            override fun onRetry() {
                // All slots are cleared before reloading, so rows from the failed attempt cannot
                // mix with the new results.
                rowsAdapter2.clear()
                detailsPresenter.disposable = detailsPresenter.loadDetails()
            }

            override fun onCancel() {
                navigator?.popFragment(true)
            }
        })
        builder.setContext(context)
        builder.show()
    }

    /**
     * Clears every slot and then goes through loadData, so the network check and loadPending flag
     * apply as on first load.
     */
    override fun reloadData() {
        rowsAdapter2.clear()
        loadData()
    }

    /**
     * Series path: like showDetails, but the header slot holds the series content item.
     */
    override public fun showSeriesDetails(seriesContent: SeriesContent) {
        tvController?.hideProgress()
        rowsAdapter2.set(0, seriesContent)
        rowsAdapter2.set(5, footerItem)
        onContentLoaded(seriesContent.content)
    }

    /**
     * Stores the adapter in rowsAdapter2 for the rest of the class, after PresenterUtils.validate
     * checks the row presenter.
     */
    override fun createRowsAdapter(): ObjectAdapter {
        val rowPresenter = createRowPresenter()
        PresenterUtils.validate(rowPresenter)
        rowsAdapter2 = SparseArrayObjectAdapter(rowPresenter)
        return rowsAdapter2
    }

    /**
     * ClassPresenterSelector picks a presenter by the exact class of each row item. EpisodeRow
     * therefore gets tilePresenter while plain ListRow rows get ListRowPresenter. tilePresenter
     * and recordingHelper must already be set by onCreateView and onCreate.
     */
    override fun createRowPresenter(): ClassPresenterSelector {
        val rowPresenter = ClassPresenterSelector()
        val activity = navigator.activity
        val recordingHelper = recordingHelper
        val actionHandler = recordingActionHandler
        rowPresenter.addClassPresenter(SeriesContent::class.java, RowPresenterHost(activity, recordingHelper, actionHandler, false))
        rowPresenter.addClassPresenter(CatchupItem::class.java, CatchupRowPresenter(activity, recordingHelper, actionHandler, false))
        rowPresenter.addClassPresenter(EpisodeRow::class.java, tilePresenter)
        rowPresenter.addClassPresenter(ListRow::class.java, ListRowPresenter(0))
        val titleSpacing = context!!.resources.getDimensionPixelSize(R.dimen.vertical_title_padding)
        val titledRowPresenter = PcdRowPresenter()
        titledRowPresenter.itemSpacing = titleSpacing
        rowPresenter.addClassPresenter(TitledRowItem::class.java, titledRowPresenter)
        rowPresenter.addClassPresenter(FooterItem::class.java, FooterPresenter())
        return rowPresenter
    }

    override fun createInlineHelperBuilder(): InlineHelperFactory.Builder {
        return object : InlineHelperFactory.Builder {
            override fun get(): androidx.leanback.app.RowsSupportFragment {
                return rowsFragment;
            }

            /**
             * Opening a tile pushes a new details fragment for it, passing the network name as an
             * extra when ChannelLogoLoader resolves one. It then fills the shared navigation and
             * content log records for the selection.
             */
            override fun onContentSelected(episodeData: ContentData) {
                val extras = Bundle()
                val networkName: String? = ChannelLogoLoader.getNetworkName(episodeData, network)
                if (networkName != null) extras.putString("network", networkName)
                val fragment = navigator.createFragment(episodeData, extras)
                navigator.pushFragment(fragment!!)
                // Log selection
                val position = PresenterUtils.findItemPosition(episodeData, selectedRowViewHolder)
                val nav = Logger2.getInstance().navigationInfo
                nav.resetNavigationInfo()
                nav.TileType = NavigationInfo.getTileType(episodeData)
                nav.TileName = episodeData.name
                nav.ItemPosition = position.toString()
                Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(episodeData)
                // Related-content tiles get an extra content-info update labelled as a
                // recommendation before the referrer fields are set.
                if (episodeData.sourceType === ContentDataSource.Type.RELATED_CONTENT) Logger2.getInstance().contentInfo.update(
                    episodeData,
                    "Recommendation Tile"
                )
                Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.RELATED_CONTENT.getValue()
                Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (Related Content)"
            }

            /**
             * Rebinds every item of the playable and upcoming rows, so tiles redraw their state.
             * It then reattaches the inline helper to whichever row is selected.
             */
            override fun refreshRows() {
                topRow?.apply {
                    adapter.notifyItemRangeChanged(0, adapter.size())
                }
                episodeRow?.apply {
                    adapter.notifyItemRangeChanged(0, adapter.size())
                }
                inlineHelper.attach(selectedRowViewHolder)
            }
        }
    }

    /**
     * Episodes resolve to their series content once the series loader has produced it. Any other
     * type, or an episode before the series is loaded, is returned unchanged.
     */
    override fun resolveContent(data: ContentData): ContentData {
        if (data.contentType == ContentData.ContentType.EPISODE) {
            val seriesData = dataModel.seriesLoader?.content
            if (seriesData != null) return seriesData
        }
        return data
    }

    /**
     * Without a network a message is shown and loadPending is left as it was. Otherwise the load's
     * disposable is kept on the presenter so onDestroy can dispose it.
     */
    fun loadData() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger2.getInstance().logDebug("NET003DEBUG", "DetailsSeriesEpisodeFragment initData() network not available")
            showMessage("DetailsSeriesEpisodeFragment: no network available")
        } else {
            loadPending = true
            detailsPresenter.disposable = detailsPresenter.loadDetails()
            tvController.showProgressBar()
        }
    }

    fun onContentLoaded(data: ContentData?) {
        // selectedContent follows every call, including null, while content is only replaced by
        // non-null data.
        selectedContent = data
        if (data != null) {
            content = data
            if (loadPending) {
                loadPending = false
                Logger2.getInstance().contentInfo.updateContentData(data)
                arguments?.apply {
                    val recordingId = getString("recordingid")
                    val recordingType = contentType
                    var eventType = ""
                    // Recording content types log as recording; other content logs as catchup only
                    // when the recordingtype argument says so.
                    if (recordingType == ContentData.Type.INDIVIDUAL_RECORDING || recordingType == ContentData.Type.SERIES_RECORDING) {
                        eventType = "recording"
                    } else {
                        if (getString("recordingtype") == "catchup") {
                            eventType = "catchup"
                        }
                    }
                    Logger2.getInstance().contentInfo
                        .update(recordingId, false, eventType)
                }
            }
        }
    }

    /**
     * Builds the series request from the fragment's reference fields. fromHpt must be non-null
     * here or the !! throws.
     */
    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailsPresenter = SeriesDetailsPresenter()
        val dataSources = AppManager.appDependencies.regionSettings().sortedUserRegion
        dataModel = SeriesRequest(
            refId,
            refType,
            sharedId,
            network,
            dataSources,
            fromHpt!!,
            metaDataRootId,
            externalProviderId,
            channelIds
        )
        detailsPresenter.request = dataModel
        // Created here because onCreateView and createRowPresenter read recordingHelper later.
        recordingHelper = RecordingKeyBinder(navigator, tvController)
    }

    override public fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter's view is set here, and the season presenter is wired to this fragment for
        // callbacks, season data and page hosting.
        detailsPresenter.view = this
        dataPresenter = AdItem()
        dataPresenter.serverDictionary = dictionary
        dataPresenter.seasonCallback = this
        dataPresenter.seasonSource = this
        dataPresenter.pageHost = this
        val recordingHelper = recordingHelper
        val options = RowOptions(6)
        options.itemStyle = 2132083078
        options.recordingHelper = recordingHelper
        options.showRecordButton = true
        buttonPresenter = ButtonPresenter(options)
        buttonPresenter.host = this
        // tilePresenter is created before super.onCreateView, so it exists by the time
        // createRowPresenter registers it for EpisodeRow.
        tilePresenter = PcdRowPresenter()
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.vertical_title_padding)
        tilePresenter.itemSpacing = itemSpacing
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override public fun onDestroy() {
        // Disposes any pending details load before the base teardown.
        detailsPresenter.dispose()
        super.onDestroy()
    }

    override public fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadData runs only when rowsAdapter2 is empty, so a recreated view over a populated
        // adapter does not reload.
        if (rowsAdapter2.size() == 0) {
            loadData()
        }
    }

    override fun handleKeyNavigation(event: KeyEvent?): Boolean {
        // When filterRow.adapter.size() is 1, down from position 0 jumps to 2 and up from 2 returns to 0,
        // skipping index 1. Up does this only while no inline preview is active.
        if (event!!.action == KeyEvent.ACTION_DOWN && filterRow != null && filterRow!!.adapter.size() == 1) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && rowsFragment.selectedPosition == 0) {
                rowsFragment.setSelectedPosition(2, true)
                return true
            }
            if (!inlineHelper.isActive() && event.keyCode == KeyEvent.KEYCODE_DPAD_UP && rowsFragment.selectedPosition == 2) {
                rowsFragment.setSelectedPosition(0, true)
                return true
            }
        }
        // Keep focus from moving past the last row above the footer
        return if (rowsFragment.selectedPosition == rowsAdapter2.size() - 2 && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // With all six slots filled, size() is 6, so DOWN at index 4 is consumed because it is
            // the row just above the footer at index 5.
            true
        } else {
            super.handleKeyNavigation(event)
            false
        }
    }

    override public fun onItemClicked(item: ContentData) {}

    override public fun getPageName(): String {
        // An episode request means the page shows one episode; otherwise it is a series page.
        return if (dataModel.detailsRequest != null) "Episode Details" else "Series Details"
    }

    /**
     * The season row is built only when the schedule has playable or upcoming episodes. Seasons
     * with blank titles are skipped but can still mark a selection. For example, two blank-titled
     * seasons, one selected, yield a single miscellaneous entry marked selected. Slots 2 and 3 are
     * always cleared at the end, ready for bindDetailRows to refill them.
     */
    override public fun bindSeasonRows(seasonSource: SeasonSource, schedule: EpisodeSchedule) {
        val seasons = seasonSource.getSeasonSummaries()
        if (StringUtils.hasItems(schedule.playableEpisodes) || StringUtils.hasItems(schedule.upcomingEpisodes)) {
            val seasonAdapter = ArrayObjectAdapter(dataPresenter)
            if (StringUtils.hasItems(seasons)) {
                var selectedItem = false
                seasons.forEach {
                    if (!it.title.isEmpty()) seasonAdapter.add(it)
                    if (it.selected) selectedItem = true
                }
                if (seasonAdapter.size() == 0) {
                    seasonAdapter.add(SeasonSummary(dictionary.getString(R.string.season_list_header_miscellaneous), selectedItem))
                }
            } else {
                seasonAdapter.add(SeasonSummary(dictionary.getString(R.string.season_list_header_miscellaneous), false))
            }
            filterRow = ListRow(seasonAdapter)
            rowsAdapter2.set(1, filterRow)
            // The first season's title becomes the selected name only when none has been chosen
            // yet.
            if (StringUtils.isNotEmpty(seasons) && StringUtils.isEmpty(selectedSeasonName)) {
                selectedSeasonName = seasons[0].title
            }
        }
        rowsAdapter2.clear(2)
        rowsAdapter2.clear(3)
    }

    /**
     * Slot 4 holds the episode list row when there are episodes and is cleared otherwise.
     */
    override public fun bindEpisodeRow(episodes: List<ContentData>) {
        if (StringUtils.isNotEmpty(episodes)) {
            val rowOptions = RowOptions(2)
            rowOptions.recordingHelper = RecordingKeyBinder(navigator, tvController)
            val presenter = EpisodeItemPresenter(rowOptions)
            rowsAdapter2.set(4, RowFactory.createRow(episodes, presenter))
        } else {
            rowsAdapter2.clear(4)
        }
    }

    /**
     * The season items are notified as changed after selectedSeasonName updates, so each season
     * entry is rebound. Each episode row is then rebuilt from scratch or removed with its field
     * nulled.
     */
    override public fun bindDetailRows(schedule: EpisodeSchedule, seasonName: String?) {
        selectedSeasonName = seasonName
        if (filterRow != null) {
            val seasonAdapter = filterRow!!.adapter as ArrayObjectAdapter
            seasonAdapter.notifyArrayItemRangeChanged(0, seasonAdapter.size())
        }
        if (StringUtils.hasItems(schedule.playableEpisodes)) {
            val playableAdapter = ArrayObjectAdapter(buttonPresenter)
            playableAdapter.addAll(DEFAULT_POSITION, schedule.playableEpisodes)
            topRow = EpisodeRow(playableAdapter)
            rowsAdapter2.set(2, topRow)
        } else {
            topRow = null
            rowsAdapter2.clear(2)
        }

        if (StringUtils.hasItems(schedule.upcomingEpisodes)) {
            val upcomingAdapter = ArrayObjectAdapter(buttonPresenter)
            upcomingAdapter.addAll(DEFAULT_POSITION, schedule.upcomingEpisodes)
            episodeRow = EpisodeRow(upcomingAdapter)
            val dictionary = AppManager.clientDictionary
            val title1 = dictionary.getString(R.string.tv_whats_next_title)
            // The spoken row description joins the what's-next title with the upcoming-episodes
            // label and is set as the row's content description.
            val talkbackTitle = ComponentProvider(title1, 0)
            talkbackTitle.searchView =
                StringUtils.concat(title1, dictionary.getString(R.string.nav_upcoming_episodes))
            episodeRow!!.contentDescription = talkbackTitle.searchView as CharSequence?
            rowsAdapter2.set(3, episodeRow)
        } else {
            rowsAdapter2.clear(3)
            episodeRow = null
        }
    }
}
