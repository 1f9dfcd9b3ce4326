/*
 * Shows a TV screen of carousel rows that are loaded from CarouselModuleModel. Each emitted
 * section becomes a hero, filter or content row in rowsAdapter, and picking or removing a filter
 * clears the rows and loads them again. onCreate reads the source arguments and builds the model,
 * adapter and helpers, and onCreateView wires the overlay and the inline-info helper.
 * onViewCreated then attaches or reuses the child rows fragment tagged "PCDFragment", restores
 * saved filters and starts loadPcdData. Filter choices live in two maps, one keyed by filter key
 * that feeds the request params and one keyed by filter-row section id. Both maps are stored under
 * the screen name when the template asks for it, and every subscription is disposed before each
 * load and on destroy.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import app.tv.mainnav.BaseProfileFragment
import app.velvolix.MultiCallback
import carousel.PcdCarouselHelper
import app.tv.selector.RowItemLocator
import app.channel.ChannelInfo

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ServiceInfo
import app.tasks.ActivityNavigator
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.log.event.screen.ExitViewedScreenEvent
import com.symerex.client.connect.core.pcd.CarouselModuleModel
import com.symerex.client.connect.core.pcd.PCDConstants
import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.core.pcd.PCDSelectedFilters
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import app.dispatch.AppUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

import app.connect.factories.MultiTypeFactory
import app.content.ContentHandler
import hero.PcdHero
import app.inline.InlineHelperFactory
import app.inline.WeakFragmentHolder
import app.badge.ContentActionListener
import metrics.LoadTimeTracker
import presenters.ButtonFilterRow
import app.tv.rows.PcdRowPresenter
import presenters.FilterRow
import app.tv.rows.FilterRowPresenter
import app.tv.rows.FilterRowPresenter.FilterViewHolder
import app.tv.rows.LogoFilterPresenter
import pcdrows.PcdListRowItem
import app.tv.rows.PcdListRowPresenter
import app.tv.rows.PcdNetworkItem
import app.tv.rows.PcdSectionItem
import app.tv.rows.PosterFilterPresenter
import app.recording.ui.RecordingKeyBinder
import app.playback.DispatchRunnable
import app.ui.RecyclerScrollHelper
import subnav.SubNavFragment

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Presenters and the rows fragment receive this instance as their listener, so tile clicks, focus
 * changes, badge actions and filter updates all arrive here and act on the same selection maps and
 * row lists.
 */
class PCDTVFragment : BaseProfileFragment(), OnItemViewClickedListener, OnItemViewSelectedListener,
    ContentActionListener, PcdSectionListener {
    /**
     * onItemClicked reads moduleDataList at the index a row has in this adapter, so the two are
     * read as parallel lists that are cleared together in clearRows.
     */
    lateinit var rowsAdapter: ArrayObjectAdapter
    lateinit var noResultsView: View
    /**
     * Created or found again in onViewCreated, so onStart, loadPcdData and the key handling all
     * rely on onViewCreated having run first.
     */
    lateinit var rowsFragment: PCDBaseTitleFragment
    lateinit var carouselRowFactory: MultiCallback
    lateinit var tvRecordButtonPresenter: RecordingKeyBinder

    /**
     * Built in onCreate from the source arguments; getScreenName checks isInitialized so that it
     * can answer before this is set.
     */
    private lateinit var carouselModuleModel: CarouselModuleModel
    /**
     * Cleared at the start of every click and set to the section of the clicked content row; stays
     * null after a click on a filter.
     */
    var selectedSection: PcdSection? = null

    /** The content tile last focused; inline details log it again when they close. */
    var mSelectedContent: ContentData? = null

    /**
     * Both hold this fragment, are assigned in onCreate, and are handed to the rows fragment
     * whenever it is created or reattached.
     */
    private lateinit var itemClickListener: PCDTVFragment
    private lateinit var itemSelectedListener: PCDTVFragment

    /**
     * Stream of sections for the current load; loadPcdData disposes the previous one before it
     * assigns a new one.
     */
    private var loadSubscription: Disposable? = null
    /**
     * Disposed and set to null by disposeFilterSubscriptions before each load and in onDestroy.
     */
    var pendingFilterSubscription: Disposable? = null
    var pendingSectionSubscription: Disposable? = null

    /**
     * Duration passed to the toast helper when nothing loads.
     */
    private val toastDuration = 1000

    /** The app's login controller, which the tile deep links act through. */
    private val mLoginController: LoginController
        get() = AppManager.appDependencies.getLoginController()

    /** Opens the app of a service tile; a tile without one opens nothing. */
    fun openService(serviceInfo: ServiceInfo?) {
        ActivityNavigator.launchApp(activity, serviceInfo?.packageName)
    }

    /** Opens the screen of a network tile. */
    fun openNetwork(item: ContentData) {
        // Records the tile in the logger's content info first, then navigates to it with no extra
        // options.
        Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(item)
        navigator.navigateToContent(item, null)
    }

    private lateinit var filterRowFactory: PinKeypadHelper

    /**
     * Read from the arguments in onCreate and empty when absent. These values pick what the model
     * loads, and when all three are empty onViewCreated shows the error state instead of loading.
     */
    private var sourceMenu: String = ""


    private var sourceContentType: String = ""
    /**
     * Exists only when the navigator has an activity during onCreate. It is released on stop, on
     * every focus change and when a tile in a PcdListRowItem is clicked.
     */
    private var pipPreviewController: PipPreviewController? = null
    /**
     * Comes from the same "network" argument as networkName but defaults to empty; when set,
     * onCreate seeds the filter selection with it.
     */
    private var networkId: String = ""

    private var sourceConfig: String = ""
    private lateinit var carouselParamsHelper: MultiTypeFactory

    /** The loader of the screen's carousels, which the recents and recordings updates reload through. */
    val carouselRefresher: MultiTypeFactory get() = carouselParamsHelper

    /**
     * Copied from the model at onCreate; in onSectionUpdated it decides whether a new filter is
     * appended to a list or replaces it.
     */
    private var isMultiSelect = false

    //track whether we have reported analytics to avoid reporting twice
    var analyticsReported = false

    /**
     * Reset in onViewCreated, so a recreated view gets its scroll and attach listeners again on
     * the next section that is emitted.
     */
    private var scrollListenerAdded = false

    /**
     * Selected filters grouped by filter key, which loadPcdData turns into request params; for
     * example {"network":[ABC]} becomes network=ABC. The whole map is replaced when saved filters
     * match the template id.
     */
    private var filterSelectionsByKey: MutableMap<String, MutableList<PCDFilterData>> =
        mutableMapOf()

    /**
     * Params of the latest request, serialized into the See More bundle as screen_params_map.
     */
    private var screenParams: LinkedHashMap<String, String> = LinkedHashMap()

    lateinit var pcdFilterRepository: ContentHandler
    /**
     * Selected filters grouped by filter-row section id. They are passed to loadModules with each
     * load and combined into the See More event query.
     */
    private var filterSelectionsByRow: MutableMap<String, MutableList<PCDFilterData>> =
        mutableMapOf()
    /**
     * Adapter index of the last clicked row, for content or filter rows alike; -1 before any
     * click.
     */
    var selectedRowIndex = -1
    /**
     * Set in onCreateView. While its isShowing() is true, keys are consumed and filter clicks are
     * ignored.
     */
    private var tutorialOverlay: PinKeypadClickListener? = null

    // Ids of the filter rows added to the screen
    private val filterRowIds = LinkedHashSet<String>()

    /**
     * Sections that had items or filters and were kept during the current load, in arrival order;
     * index i is read as the section of adapter row i.
     */
    val moduleDataList = mutableListOf<PcdSection>()

    /**
     * Every section emitted during the current load, empty ones included; cleared together with
     * the rows.
     */
    private val receivedModuleData = mutableListOf<PcdSection>()


    /**
     * Raw "network" argument, which may be null; it is passed to See More and, as ChannelInfo, to
     * inline playback.
     */
    var networkName: String? = ""
    /**
     * A single instance reused for every content click and refilled each time before it is copied
     * into the logger.
     */
    val referrerInfo = ReferrerInfo()

    companion object {
        private const val defaultFocusIndex = 0
    }

    /**
     * Returns true for every key while the overlay shows and otherwise defers to the base class.
     */
    override fun interceptKeyEvent(keyEvent: KeyEvent?): Boolean {
        if(tutorialOverlay?.isShowing() == true) {
            return true
        }else{
            return super.interceptKeyEvent(keyEvent)
        }
    }

    /**
     * Helper to move the focus a page up or down in the rows grid.
     */
    val focusHelper: RecyclerScrollHelper = RecyclerScrollHelper

    /**
     * Runs after every item selection. Nothing here restores the earlier scroll strategy once the
     * grid has been switched.
     */
    @SuppressLint("RestrictedApi")
    fun applyFocusScrollStrategy() {
        // a full bleed first row scrolls the grid item by item
        if (StringUtils.hasItems(moduleDataList) &&
            "full_bleed" == moduleDataList[0].template
        ) {
            val gridView = rowsFragment.rowsSupportFragment.verticalGridView
            if (gridView != null) {
                gridView.focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ITEM
            }
        }
    }

    /**
     * Creation time as a string, set in onCreate; it is used as the screen instance id in the
     * event context and in the exit event.
     */
    private var sessionId = ""

    // Tracks the load time of the screen for analytics
    val pcdLoadMetrics: LoadTimeTracker = LoadTimeTracker(-1, -1, "PCD")


    // Start and end timestamps of a load
    private var loadStartTime: Long = -1
    /**
     * loadTime is loadEndTime minus loadStartTime, both in milliseconds; for example a start at
     * 10000 and a first section at 11200 give 1200.
     */
    var loadEndTime: Long = -1

    /**
     * Row and item index of the last clicked filter. They restore focus after a reload and set a
     * filter row's savedPosition when that row lands at the same adapter index.
     */
    var lastFocusedRow:Int = -1
    var lastFocusedItem:Int = -1

    /**
     * While the overlay shows, every key is consumed, and BACK also hides it. Otherwise BACK stops
     * the progress and closes open inline info, and the page keys jump the grid.
     */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        if (tutorialOverlay?.isShowing() == true) {
            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                val po = tutorialOverlay
                if (po != null) {
                    val overlayView = po.overlayView
                    if (overlayView != null) {
                        overlayView.visibility = View.GONE
                        po.backgroundView.visibility = View.GONE
                        // Only the sports overlay records in the active profile's local data that
                        // it was seen; onViewCreated reads the same flag to decide whether to show
                        // it.
                        if (po.type == "sports") {
                            val activeProfileId =
                                AppManager.profileManager.activeProfileId
                            val localProfileDataManager =
                                LocalProfileDataManager(PreferencesManager.getInstance())
                            val localProfileData = localProfileDataManager.getProfileData(activeProfileId)
                            localProfileData.seen_sports_tutorial_overlay = true
                            localProfileDataManager.saveProfileData(localProfileData)
                            localProfileDataManager.commit()
                        }
                    }
                }
                return true
            }
            return true
        }
        // When no inline info is open, BACK still stops the progress and then falls through to the
        // base class.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            showProgress(false)
            if (inlineInfoHelper.isActive()) {
                hideInlineInfo()
                return true
            }
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            hideInlineInfo()
            focusHelper.scrollToFirstItem(rowsFragment.rowsSupportFragment.verticalGridView)
            return true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            hideInlineInfo()
            focusHelper.scrollToLastItem(rowsFragment.rowsSupportFragment.verticalGridView)
            return true
        }
        return super.handleKeyEvent(keyEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollListenerAdded = false

        // Publishes the current filter description and this instance's id to the logging context
        // before any row loads.
        Logger2.getInstance().eventContext.setFilters(carouselModuleModel.filtersDescription())
        Logger2.getInstance().eventContext.setScreenInstanceId(sessionId)

        // If the child manager already holds the tagged fragment, for example after the view is
        // recreated, it is reused and only its listeners and adapter are set again.
        var rowFragment = childFragmentManager.findFragmentByTag(
            "PCDFragment"
        )

        if (rowFragment == null) {

            // The type is compared with a lowercase literal, so only an exact "network" selects
            // the network title fragment.
            val isNetwork = sourceContentType == "NETWORK".lowercase()

            // Network screens prefer the network_title argument, then the template's screen title
            // looked up in the dictionary. Other screens use only the template title, and either
            // way the fallback is empty.
            val sName = if (isNetwork)
                arguments?.getString("network_title")  ?: carouselModuleModel.template()?.screeTitle?.let {
                    carouselModuleModel.stringProvider.getString(
                        it
                    )
                } ?: "" else carouselModuleModel.template()?.screeTitle?.let {
                carouselModuleModel.stringProvider.getString(
                    it
                )
            } ?: ""

            // Stored before the arguments are handed to the child fragment on the next lines.
            if (isNetwork) arguments?.putString(
                "screen_title",
                sName
            )

            rowsFragment = if (sourceContentType == "NETWORK".lowercase())
                PCDNetworkTitleFragment()
            else
                PCDBaseTitleFragment()

            rowsFragment.arguments = this.arguments

            rowsFragment.setOnItemViewClickedListener(itemClickListener)
            rowsFragment.setOnItemViewSelectedListener(itemSelectedListener)
            rowsFragment.adapter = rowsAdapter
            rowsFragment.title = sName

            // Built only when an activity is attached. The deeplink has {scheme} replaced by the
            // dictionary's app scheme, and a null scheme throws on the non-null assertion.
            activity?.let { mActivity ->
                val tvTilePressActionHandler = TVDeeplinkActionHandler(
                    mActivity, navigator as UiFragmentNavigator,
                    tvController as TvControllerFragment,
                    mLoginController,
                    AppManager.appDependencies.getClientConfig()
                )

                val scheme = AppManager.appDependencies.getClientDictionary().getString(R.string.var_app_scheme)
                val olympicsCallback = com.symerex.client.connect.core.epg.MultiCallback(
                    AppUtils.getWinterOlympicsDeeplink()
                        .replace("{scheme}", scheme!!),
                    tvTilePressActionHandler,
                    this
                )
                rowsFragment.olympicsCallback = olympicsCallback
                rowsFragment.titleAdapter?.setOlympicsCallback(olympicsCallback)
            }

            pcdLoadMetrics.screenName = getScreenName()

            rowsFragment.topPaddingRes =
                R.dimen.common_top_row_bkg_dim

            // replace swaps out whatever the container holds, and commit only schedules the
            // transaction, so the child's views are not ready when this method returns.
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.sub_switch_manager_fragment, rowsFragment, "PCDFragment")
            transaction.commit()
        } else {
            rowsFragment = rowFragment as PCDBaseTitleFragment
            rowsFragment.setOnItemViewClickedListener(itemClickListener)
            rowsFragment.setOnItemViewSelectedListener(itemSelectedListener)
            rowsFragment.adapter = rowsAdapter
        }



        // Saved filters are restored only when the template enables saving and the stored
        // filterConfigHash equals the template id, compared with case. Restoring replaces both
        // maps, including the network entry seeded in onCreate, and otherwise the stored record
        // for this screen is emptied.
        if (carouselModuleModel.template()?.saveFilterSelection == true) {
            val savedFilters = pcdFilterRepository.loadPcdFilters(getScreenName())

            val isSameTemplateId = savedFilters?.filterConfigHash.equals(carouselModuleModel.templateId(), ignoreCase = false)

            if (isSameTemplateId) {
                savedFilters?.let {
                    filterSelectionsByKey = it.screenParams
                    filterSelectionsByRow = it.filterParams
                }

            } else {
                clearSavedFilters()
            }
        } else {
            clearSavedFilters()
        }

        // Loads only while no sections are held, so a view recreated after a load keeps its rows.
        // When there is no source at all, the error state is shown instead.
        if (moduleDataList.isEmpty()) {
            if (!StringUtils.isNotEmpty(sourceMenu) && !StringUtils.isNotEmpty(sourceContentType) && !StringUtils.isNotEmpty(
                    sourceConfig
                )
            ) {
                showNoResultsOrError(Throwable("PCDTVFragment loaded without a source"))
            } else {
                loadPcdData()
            }
        }

        // tutorialSeen starts true, so only a sports overlay can appear here. It shows until the
        // profile flag is set, and a missing profile record counts as unseen.
        tutorialOverlay?.let { po ->
            po.overlayView?.let { overlayView ->
                var tutorialSeen = true
                if (po.type == "sports") {
                    val activeProfileId = AppManager.profileManager.activeProfileId
                    val localProfileDataManager = LocalProfileDataManager(PreferencesManager.getInstance())
                    val localProfileData = localProfileDataManager.findProfileData(activeProfileId)
                    tutorialSeen = localProfileData?.seen_sports_tutorial_overlay ?: false
                }
                if (!tutorialSeen) {
                    po.backgroundView.visibility = View.VISIBLE
                    overlayView.visibility = View.VISIBLE
                }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Timing starts before the view exists, so the measured load time includes view setup.
        loadStartTime = System.currentTimeMillis()
        pcdLoadMetrics.start()
        arguments?.let {
            networkName = it.getString("network")
            sourceMenu = it.getString("source_menu") ?: ""
            sourceContentType = it.getString("source_content_type") ?: ""
            networkId = it.getString("network") ?: ""
            sourceConfig = it.getString("source_config") ?: ""
        }

        sessionId = TimeUtils.now().toString()

        // A network id becomes a preselected network filter, so the first request already asks for
        // that network.
        if (StringUtils.isNotEmpty(networkId)) {
            filterSelectionsByKey["network"] = arrayListOf(
                PCDFilterData(
                    "network",
                    networkId
                )
            )
        }
        carouselModuleModel =
            CarouselModuleModel(
                sourceMenu,
                sourceContentType,
                sourceConfig,
                AppManager.appDependencies.getClientConfig(),
                AppManager.appDependencies.getClientDictionary(),
                AppManager.appDependencies.restConnector().guideServices
            )

        isMultiSelect = carouselModuleModel.multiSelect.value

        itemClickListener = this
        itemSelectedListener = this

        // The presenter selector receives this fragment as its listener and is also registered
        // with PcdCarouselHelper.
        rowsAdapter = ArrayObjectAdapter(
            PcdPresenterSelector(requireContext(), this).also {
                PcdCarouselHelper.registerSelector(
                    it
                )
            })

        pcdFilterRepository = ContentHandler(AppManager.appDependencies.getProfileManager())

        tvRecordButtonPresenter =
            RecordingKeyBinder(
                navigator, tvController
            )
        carouselRowFactory = MultiCallback(18)
        filterRowFactory = PinKeypadHelper()
        carouselParamsHelper =
            MultiTypeFactory(
                carouselModuleModel.mandatoryFilters(),
                screenParams
            )

        navigator.activity?.let {
            pipPreviewController = PipPreviewController(it)
        }

    }

    lateinit var inlineInfoHelper: WeakFragmentHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_pcd, container, false)
        noResultsView = view.findViewById<View>(R.id.no_results_view)
        // A template without a help-overlay identifier gives the overlay an empty key.
        val tutorialKey = carouselModuleModel.template()?.helpOverlayIdentifier ?: ""
        val tutorialVO = view.findViewById<View>(R.id.pin_keypad_fl)
        tutorialOverlay = PinKeypadClickListener(
            tutorialVO,
            tutorialKey
        )
        // Key handling, focus and clicks all call this helper, so it has to exist before the first
        // key or focus event reaches the fragment.
        inlineInfoHelper = InlineHelperFactory.create(
            navigator,
            tvController,
            PCDTVRowCallbacks(this)
        )
        return view
    }

    /**
     * Clears the logging context this screen set and logs the exit with the same session id. It
     * reports the load metrics once if any section arrived, then disposes every subscription.
     */
    override fun onDestroy() {
        super.onDestroy()

        Logger2.getInstance().eventContext.setFilters("")
        Logger2.getInstance().eventContext.setScreenInstanceId("")

        val pageName = getScreenName()

        Logger2.getInstance().logEvent(ExitViewedScreenEvent(pageName, sessionId))

        if (moduleDataList.isNotEmpty() && !analyticsReported) {
            analyticsReported = true
            pcdLoadMetrics.reportLoad()
        }

        disposeLoadSubscription()
        disposeFilterSubscriptions()
    }

    /**
     * Publishes the model's filter description again each time the screen resumes, as
     * onViewCreated does when the view is created.
     */
    override fun onResume() {
        super.onResume()

        Logger2.getInstance().eventContext.setFilters(carouselModuleModel.filtersDescription())
    }

    /**
     * Hides the title view when the rows fragment reports a current row position above 1.
     */
    override fun onStart() {
        super.onStart()
        if (rowsFragment.currentRowPosition() > 1) {
            rowsFragment.titleView.visibility = View.INVISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        pipPreviewController?.releasePip()
    }

    /**
     * Only live subscriptions are disposed and set to null; one that is already disposed stays
     * referenced until it is replaced.
     */
    fun disposeFilterSubscriptions() {
        if (pendingFilterSubscription?.isDisposed == false) {
            pendingFilterSubscription?.dispose()
            pendingFilterSubscription = null
        }
        if (pendingSectionSubscription?.isDisposed == false) {
            pendingSectionSubscription?.dispose()
            pendingSectionSubscription = null
        }
    }

    fun disposeLoadSubscription() {
        if (loadSubscription?.isDisposed == false) {
            loadSubscription?.dispose()
            loadSubscription = null
        }
    }

    /**
     * With no sections, clears the rows, shows the empty view and a toast, and logs any error.
     * When every section is a filter row, a text row with the no-results label is added under
     * them. A remembered filter row gets focus back only when sections exist.
     */
    fun showNoResultsOrError(error: Throwable?) {
        if (StringUtils.isEmpty(moduleDataList)) {
            rowsAdapter.clear()
            noResultsView.visibility = View.VISIBLE
            AppManager.helpers.toasts().show(
                toastDuration,
                AppManager.appDependencies.getClientDictionary().getString(R.string.msg_error_loading_data)
            )
            if (error != null) {
                Logger2.getInstance().error("PCDTVFragment", "Error occurred while loading PCD carousels : {}", error)
            }
        } else {
            // For example, two FILTER sections and nothing else leave moduleFound false, so the
            // label row is added; any non-filter section skips it.
            var moduleFound = false
            for (i in moduleDataList) {
                if (i.contentType != PCDConstants.PCDContentType.FILTER) {
                    moduleFound = true
                    break
                }
            }
            if (!moduleFound) {

                val noResultsAdapter = ArrayObjectAdapter(PcdTextPresenter())

                noResultsAdapter.add(
                    AppManager.appDependencies.getClientDictionary().getString(R.string.lbl_no_results))

                rowsAdapter.add(PcdSectionItem(noResultsAdapter))
            }
        }

        // restore the last focused row
        if (lastFocusedRow != -1 && !StringUtils.isEmpty(moduleDataList)) {
            rowsFragment.setSelectedPosition(lastFocusedRow)
        }
    }

    private fun loadPcdData() {
        // Disposes the earlier load and filter work and forgets refresh positions first, so the
        // older stream stops emitting into the adapter.
        disposeLoadSubscription()
        rowIndexByMarker.clear()
        rowIndexByFlag.clear()
        disposeFilterSubscriptions()
        showProgress(true)

        val olympicsScreenName = carouselModuleModel.clientConfig
            .getJSONObject("winter_olympics_menu").getString("display_on_pcd_screen")
        // The olympics button shows only when this screen's name matches the configured screen
        // name, ignoring case, and the feature is enabled.
        if (carouselModuleModel.screenName.equals(olympicsScreenName, ignoreCase = true) &&
            AppUtils.isWinterOlympicsEnabled()
        ) {
            rowsFragment.setOlympicsButtonVisible(true)
        } else {
            rowsFragment.setOlympicsButtonVisible(false)
        }
        // clearCarousel stays false until the first emission has been handled, so that section
        // clears old rows, stops the progress and stamps the load time. It is also passed to the
        // completion runnable, and moduleBg limits the alignment setup to the first kept section.
        val clearCarousel = Ref.BooleanRef()
        val moduleBg = Ref.BooleanRef()

        // Build the request params from the selected filters; in multi-select mode
        // a child selection replaces the parent value it belongs to
        val params = LinkedHashMap<String, String>()
        // Each list is copied, so pruning parents below changes only this request and not the
        // stored selections.
        val selections = LinkedHashMap<String, MutableList<PCDFilterData>>()
        for ((key, value) in filterSelectionsByKey) {
            selections[key] = value.toMutableList()
        }
        if (carouselModuleModel.multiSelect.value) {
            for (list in selections.values) {
                // Example: genre=[Sports] plus a list [Football whose parent key is genre and
                // parent value Sports] removes Sports from the genre copy, so only the child value
                // is sent for it.
                if (list.isNotEmpty() && list.first().parentFilterKey.length > 0) {
                    val parentKey = list.first().parentFilterKey
                    if (selections[parentKey] != null) {
                        val parentList = selections[parentKey]!!
                        val coveredParents = parentList.filter { parent ->
                            list.any { it.parentFilterValue == parent.filterValue }
                        }
                        for (parent in coveredParents) {
                            parentList.remove(parent)
                        }
                        selections[parentKey] = parentList
                    }
                }
            }
            for ((key, value) in selections) {
                if (value.isNotEmpty()) {
                    // Example: {genre:[], sport:[Football, Tennis]} gives sport=Football,Tennis
                    // plus is_multi_select=true, and empty lists add no key.
                    params[key] = value.map { it.filterValue }.joinToString(",")
                }
            }
            if (params.isNotEmpty()) {
                params["is_multi_select"] = "true"
            }
        } else {
            // In single-select mode only the first value of each key is sent, and empty values are
            // skipped.
            for ((key, value) in selections) {
                if (value.isNotEmpty() && value.first().filterValue.length > 0) {
                    params[key] = value.first().filterValue
                }
            }
        }
        // Kept for the See More bundle. carouselParamsHelper holds the map it was given in
        // onCreate; that map's contents are updated in place.
        screenParams.clear()
        screenParams.putAll(params)

        // Each onNext delivers one section on the main thread, and errors go to the error state.
        // Completion runs DispatchRunnable with the shared clearCarousel flag.
        loadSubscription = carouselModuleModel.loadModules(params, filterSelectionsByRow)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loadedSection ->
                    // register the scroll and child attach listeners once
                    if (!scrollListenerAdded) {
                        scrollListenerAdded = true
                        rowsFragment.rowsSupportFragment?.verticalGridView?.addOnScrollListener(
                            PCDScrollListener(this)
                        )
                        rowsFragment.rowsSupportFragment?.verticalGridView?.addOnChildAttachStateChangeListener(
                            PCDViewAttachListener(this)
                        )
                    }
                    if (!clearCarousel.element) {
                        clearRows()
                        showProgress(false)

                        loadEndTime = System.currentTimeMillis()
                        pcdLoadMetrics.loadTime = loadEndTime - loadStartTime

                    }
                    //even if it is an empty section , let us add to this list for tracking.
                    receivedModuleData.add(loadedSection)
                    // The labelled run lets a filter section with an unknown template leave early,
                    // without a row and without entering moduleDataList.
                    run addRow@{
                        // Sections with neither items nor filters are only tracked in
                        // receivedModuleData.
                        if (!loadedSection.items.isEmpty() || loadedSection.filters.isNotEmpty()) {
                            var isFullBleed = false

                            //handling PCD Hero carousels separately
                            if ("full_bleed" == loadedSection.template) {
                                // Only the screen named "Network Page" marks its hero section as a
                                // network page.
                                if ("Network Page" == getScreenName()) {
                                    loadedSection.isNetworkPage = true
                                }
                                rowsAdapter.add(PcdHero.PcdHeroItem(loadedSection))
                                isFullBleed = true
                            }
                            if (loadedSection.contentType == PCDConstants.PCDContentType.FILTER && loadedSection.filters.isNotEmpty()) {

                                // Example: with lastFocusedRow 2 and two rows already added, this
                                // row takes lastFocusedItem as its savedPosition; any other row
                                // gets -1.
                                val posItem =
                                    if (lastFocusedRow == rowsAdapter.size())
                                        lastFocusedItem
                                    else
                                        -1

                                // Three filter templates map to row types, and any other template
                                // yields null, which drops the section.
                                val sectionHeader: FilterRow? = when (loadedSection.template) {
                                    "filter_small_logo_horizontal" -> PcdNetworkItem(
                                        ArrayObjectAdapter(LogoFilterPresenter(this, "small_logo")).apply {
                                            loadedSection.filters.forEach { add(it) }
                                        }
                                    ).apply {
                                        savedPosition = posItem
                                    }

                                    "filter_small_poster_horizontal" -> PcdNetworkItem(
                                        ArrayObjectAdapter(PosterFilterPresenter(this, "small_poster").apply { isTvScreen = true }).apply {
                                            loadedSection.filters.forEach { add(it) }

                                        }
                                    ).apply {
                                        savedPosition = posItem
                                    }

                                    "filter_button_horizontal" -> ButtonFilterRow(
                                        ArrayObjectAdapter(FilterRowPresenter(this)
                                        ).apply {
                                            loadedSection.filters.forEach { add(it) }
                                        }).apply {
                                        savedPosition = posItem
                                    }

                                    else -> {
                                        null
                                    }
                                }

                                if (sectionHeader == null) {
                                    return@addRow
                                }
                                rowsAdapter.add(sectionHeader)

                                filterRowIds.add(loadedSection.id)
                            } else {
                                //handling all other carousels
                                if (!isFullBleed && loadedSection.contentType == PCDConstants.PCDContentType.CONTENT) {
                                    // A full_bleed section already went in as a hero and gets no
                                    // second row. Sections whose type is neither FILTER nor
                                    // CONTENT add no row here but still enter moduleDataList.
                                    rowsAdapter.add(
                                        carouselRowFactory.createRow(
                                            loadedSection,
                                            tvRecordButtonPresenter
                                        )
                                    )
                                }
                            }
                            moduleDataList.add(loadedSection)

                            // Recorded for sections marked for refresh, so refreshRow can later
                            // replace that position.
                            val currentRowIndex = moduleDataList.size - 1

                            if (loadedSection.hasRefreshMarker) {
                                rowIndexByMarker[loadedSection] = currentRowIndex
                            }

                            if (loadedSection.hasRefreshFlag) {
                                rowIndexByFlag[loadedSection] = currentRowIndex
                            }
                            // Only the first kept section sets the rows' alignment: bleed padding
                            // for full_bleed, the 2_1 padding for large rows, otherwise the 1_9
                            // padding.
                            if (!moduleBg.element) {
                                val isBleed = "full_bleed" == loadedSection.template
                                if (isBleed) {
                                    rowsFragment.rowsSupportFragment?.setAlignment(0)
                                }

                                rowsFragment.rowsSupportFragment.setAlignment(
                                    rowsFragment.requireContext().resources.getDimensionPixelSize(
                                        when {
                                            isBleed -> R.dimen.pcd_bleed_content_pad
                                            loadedSection.isLargeRow -> R.dimen.pcd_2_1_content_pad
                                            else -> R.dimen.pcd_1_9_content_pad
                                        }
                                    )
                                )
                            }
                            moduleBg.element = true
                        }
                    }
                    // The empty view hides once the first section is handled, whether or not that
                    // section produced a row.
                    if (!clearCarousel.element) {
                        noResultsView.visibility = View.GONE
                    }
                    clearCarousel.element = true
                },
                { error ->
                    showProgress(false)
                    // Shows either the empty state or the no-results row, depending on what has
                    // already loaded, then drops the subscription.
                    showNoResultsOrError(error)
                    Logger2.getInstance().error("PCDTVFragment","Error occurred while loading PCD data {}", error.message)

                    disposeLoadSubscription()
                },
                DispatchRunnable(
                    5,
                    clearCarousel,
                    this
                )
            )
    }



    /**
     * Resolves a network for the tile from the action, and a NETWORK tile uses its own id instead.
     * A non-empty result is passed as the network option.
     */
    override fun onContentAction(data: ContentData?, action: String?) {
        if (navigator != null && data != null) {
            val options = Bundle()
            var network = ChannelLogoLoader.resolveNetwork(data, action)
            if (data.type == ContentData.Type.NETWORK) {
                network = data.id
            }
            if (StringUtils.isNotEmpty(network)) {
                options.putString("network", network)
            }
            navigator.navigateToContent(data, options)
        }
    }

    /**
     * Every focus change releases the preview first. A live PROGRAM in a PcdListRowItem reposts
     * the preview runnable 500 ms later, so fast scrolling starts only the last tile.
     */
    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        val selectedRow = row as Row?
        pipPreviewController?.releasePip()
        if (item is ContentData) {
            mSelectedContent = item
            if (rowViewHolder is PcdRowPresenter.ViewHolder) {
                // Focus makes a tile clickable again after a click has disabled it below.
                itemViewHolder!!.view.isClickable = true
                inlineInfoHelper.onContentFocused()
                if (selectedRow is PcdListRowItem) {
                    pipPreviewController?.let { fragPlayer ->
                        val holder: ListRowPresenter.ViewHolder = rowViewHolder
                        if (item.type == ContentData.Type.PROGRAM && item.isLive()) {
                            fragPlayer.pipListRowPresenter = holder.listRowPresenter as PcdListRowPresenter
                            fragPlayer.pipViewHolder = itemViewHolder

                            // Holds the channel object returned by the EPG repository for the
                            // tile's channel id and sets it as the preview channel.
                            val channelId = (AppManager.appDependencies.getEpgRepository().getChannel(item.channelId))
                            fragPlayer.pipChannel = channelId
                            val handler = fragPlayer.handler
                            val runnable = fragPlayer.refreshRunnable

                            handler.removeCallbacks(runnable)
                            handler.postDelayed(runnable, 500L)

                        }
                    }
                }
            }
            // When the helper says the focused item should open, the focus is handled as a click.
            if (inlineInfoHelper.shouldOpen(item)) {
                onItemClicked(itemViewHolder, item, rowViewHolder, selectedRow)
            }
        } else {
            // Focus on anything other than content stops inline playback.
            inlineInfoHelper.stop()
        }
        applyFocusScrollStrategy()
    }

    override fun onItemClicked(
        holder: Presenter.ViewHolder?,
        item: Any?,
        cellHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        selectedSection = null
        if (item is ContentData && navigator != null) {
            val selectedItem: ContentData = item
            RowItemLocator.positionOf(selectedItem, row as ListRow)

            // The row's adapter index picks the section; checkNotNull throws IllegalStateException
            // when the index falls outside moduleDataList.
            val selectedRow = rowsAdapter.indexOf(row)
            selectedRowIndex = selectedRow
            val config =
                if (selectedRow in moduleDataList.indices) moduleDataList[selectedRow] else null
            selectedSection = config
            checkNotNull(config)

            val referrerCategory: ListRow = row
            // Positions are 1-based: the first tile of the third row gives row position 3 and list
            // item position 1.
            referrerInfo.apply {
                this.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.value
                this.ReferrerSourceTitle = selectedSection?.title
                this.ReferrerSourceQuery = selectedSection?.query
                this.ReferrerRowPosition =
                    (rowsAdapter.indexOf(referrerCategory) + 1).toString()
                this.ReferrerSourceTemplateId = config.template
                this.ReferrerSourceListItemPosition =
                    (RowItemLocator.positionOf(selectedItem, referrerCategory) + 1).toString()
            }

            Logger2.getInstance().referrerInfo.fillWith(referrerInfo)

            if (row is PcdListRowItem) {
                pipPreviewController?.releasePip()
            }

            // A tile whose id is "See More" opens a browse screen for its section instead of
            // acting on the tile.
            if ("See More" == selectedItem.id) {
                val seeMoreBaseTitle = AppManager.appDependencies
                    .getClientDictionary().getString(R.string.lbl_preview_list)

                val sectionQuery = config.query
                val hasQuery = StringUtils.isNotEmpty(sectionQuery)

                val screenTitle: String
                var eventQuery = ""

                // The query is split on ':' and '?', so app:movies?x=1 yields movies. When that
                // path is not a filter deeplink path, the event query stays empty.
                if (hasQuery && sectionQuery.startsWith("app:") && !PCDConstants.FILTER_DEEPLINK_PATHS.contains(
                        sectionQuery.split(":", "?").let { parts ->
                            if (!sectionQuery.isBlank() && parts.size > 1) parts[1] else ""
                        }
                    )
                ) {
                    screenTitle = seeMoreBaseTitle!!.replace("{SECTION_TITLE}", config.title)

                } else {
                    screenTitle = seeMoreBaseTitle!!.replace("{SECTION_TITLE}", config.title)

                    // Unless the section skips filter queries, the event query joins the display
                    // names of the selected filters with ", ". Each filter row is read in
                    // filterRowIds order and sorted by FilterOrderComparator, and with no rows or
                    // three or more rows the query stays empty.
                    if (!config.skipFilterQuery) {
                        val mandatoryFilterVO = mutableListOf<MutableList<PCDFilterData>>()
                        val pcdFilterDataList: MutableList<PCDFilterData> = ArrayList()
                        for (filterData in filterRowIds) {
                            if (filterSelectionsByRow[filterData]?.isEmpty() == false) {
                                filterSelectionsByRow[filterData]?.sortedWith(FilterOrderComparator())?.let {
                                    if (it.isNotEmpty()) {
                                        mandatoryFilterVO.add(it.toMutableList())
                                    }
                                }
                            }
                        }

                        // Simple case: Only one row with filters → use them as is
                        if (mandatoryFilterVO.size == 1 && mandatoryFilterVO[0].isNotEmpty()) {
                            pcdFilterDataList.addAll(mandatoryFilterVO[0])
                        }
                        // Combine filters from two rows
                        else if (mandatoryFilterVO.size == 2 && mandatoryFilterVO[0].isNotEmpty() && mandatoryFilterVO[1].isNotEmpty()) {
                            // Example: list1 [genre=Sports, genre=News] and list2 [league=NFL
                            // under genre/Sports] give [league=NFL, genre=News], and the remaining
                            // loop adds nothing new.
                            val list1 = mandatoryFilterVO[0]
                            val list2 = mandatoryFilterVO[1]

                            for (newObj in list1) {
                                val matchedObjects = ArrayList<PCDFilterData>()

                                for (oldObj in list2) {
                                    if (oldObj.parentFilterKey == newObj.filterKey && oldObj.parentFilterValue == newObj.filterValue) {
                                        matchedObjects.add(oldObj)
                                    }
                                }

                                if (matchedObjects.isNotEmpty()) {
                                    pcdFilterDataList.addAll(matchedObjects)
                                } else {
                                    pcdFilterDataList.add(newObj)
                                }
                            }

                            // Add remaining filters from list2 if they don't already exist in pcdFilterDataList
                            for (obj2 in list2) {
                                val exists = pcdFilterDataList.any { obj2.filterKey == it.filterKey && obj2.filterValue == it.filterValue }
                                if (!exists) {
                                    pcdFilterDataList.add(obj2)
                                }
                            }

                        }

                        // Convert to eventQuery string using joinToString
                        eventQuery = pcdFilterDataList.joinToString(transform = { it.displayName })
                    }

                }

                // The browse screen gets the section, title and event query, and its bundle
                // carries the mandatory filters and the latest request params as JSON.
                val requestVO = PcdBrowseFragment(
                    config,
                    screenTitle,
                    eventQuery
                )

                requestVO.originScreen = "home"

                val bundle = Bundle()
                val gson = Gson()
                bundle.putString(
                    "mandatory_filter_map",
                    gson.toJson(carouselModuleModel.mandatoryFilters())
                )
                bundle.putString(
                    "screen_params_map",
                    Gson().toJson(screenParams)
                )
                requestVO.arguments = bundle
                requestVO.network = networkName

                navigator.pushUiFragment(requestVO, true)
                return
            }
            // Only tiles in PcdRowPresenter rows act here, and each one stays unclickable until it
            // gets focus again.
            if (cellHolder is PcdRowPresenter.ViewHolder) {
                // Disable Navigation
                val itemView = holder!!.view
                itemView.isClickable = false
                if (ContentData.Type.NETWORK == selectedItem.type) {
                    openNetwork(selectedItem)
                } else if (ContentData.Type.SERVICE == selectedItem.type) {
                    openService(selectedItem.serviceInfo())
                } else if (ContentData.Type.ACTION_BUTTON == selectedItem.type) {
                    // An ACTION_BUTTON tile opens sub-navigation only when it carries a sub-nav
                    // item; without one, nothing happens.
                    val action = Action(2L)
                    if (ContentData.Type.ACTION_BUTTON == selectedItem.type && action.id == 2L && null != selectedItem.subNavItem()) {
                        Logger2.getInstance()
                            .debug("PCDTVFragment","Sub-navigation Selected - " +
                                selectedItem.subNavItem()!!.title
                            )
                        val fragment = SubNavFragment(selectedItem.subNavItem())
                        navigator.pushUiFragment(fragment, true)
                    }
                } else {
                    // Any other tile type plays inline in the row's container, tagged with this
                    // screen's network name.
                    inlineInfoHelper.play(
                        cellHolder.inlineContainer,
                        selectedItem,
                        itemView,
                        ChannelInfo(networkName)
                    )
                }
            }
        } else if (item is PCDFilterData) {
            // Filter clicks are ignored while the overlay shows.
            val tv = tutorialOverlay
            if (tv != null && tv.isShowing()) {
                return
            } else {
                // Remembers the clicked filter row and item so the reload can restore focus to
                // them.
                selectedRowIndex = rowsAdapter.indexOf(row)
                lastFocusedRow = selectedRowIndex

                val listRow = row as ListRow?
                lastFocusedItem = if (listRow == null) -1 else (listRow.adapter as ArrayObjectAdapter).indexOf(item)

                val config =
                    if (selectedRowIndex in moduleDataList.indices)
                        moduleDataList[selectedRowIndex]
                    else
                        null
                if (config != null) {

                    val filterViewHolder = holder as FilterViewHolder
                    val templateFilters = config.filters.toMutableList()


                    val filterListener = filterViewHolder.filterListener

                    // Clicking an unselected filter makes it the only selected one in its row,
                    // then removes it for SELECT_ALL or applies it through the holder's listener.
                    // Clicking a selected filter unselects it and removes it.
                    if (!item.isSelected) {

                        // templateFilters is a new list of the same filter objects, so setting
                        // isSelected also changes the section's filters.
                        val selectedFilterInBg: PCDFilterData? = templateFilters.firstOrNull {
                            it.isSelected
                        }

                        // When nothing was selected before, null is passed to updateItem.
                        selectedFilterInBg?.isSelected = false


                        // deselect the previously selected filter
                        filterViewHolder.updateItem(
                            selectedFilterInBg,
                            row,
                            templateFilters
                        )

                        item.isSelected = true

                        filterViewHolder.updateItem(
                            item,
                            row,
                            templateFilters
                        )
                        if (item.filterValue == "SELECT_ALL") {
                            filterListener.onRemoveFilter(
                                config,
                                item
                            )

                        } else {
                            filterListener.onSectionUpdated(
                                config,
                                item
                            )
                        }
                        return
                    }
                    item.isSelected = false
                    filterViewHolder.updateItem(item, row, templateFilters)
                    filterListener.onRemoveFilter(config, item)
                    return
                }
            }
        }
    }

    /**
     * Dismisses and stops only when the helper is active, so calling it with nothing open does
     * nothing.
     */
    private fun hideInlineInfo() {
        if (inlineInfoHelper.isActive()) {
            inlineInfoHelper.dismiss()
            inlineInfoHelper.stop()
        }
    }

    /**
     * Empties both section lists and the adapter together. filterRowIds and the refresh maps are
     * left as they are.
     */
    fun clearRows() {
        receivedModuleData.clear()
        moduleDataList.clear()
        rowsAdapter.clear()
    }

    /**
     * Returns "Home" until onCreate builds the model; this name is also the key for saved filters.
     */
    override fun getScreenName(): String {
        return if (::carouselModuleModel.isInitialized) carouselModuleModel.screenName else "Home"
    }

    /**
     * A section with resetFilters drops every selection first. SELECT_ALL empties each map, and
     * any other value removes matching entries and their children, so removing genre=Sports also
     * drops league=NFL under genre/Sports. Emptied lists stay as keys, which loadPcdData skips,
     * and then the state is saved and the rows are reloaded.
     */
    override fun onRemoveFilter(section: PcdSection, filterData: PCDFilterData) {
        if (section.resetFilters) {
            filterSelectionsByKey.clear()
            filterSelectionsByRow.clear()
        }


        // Remove the filter and the filters whose parent it is
        if (filterData.filterValue == "SELECT_ALL") {
            filterSelectionsByKey.clear()
        } else {
            for (selections in filterSelectionsByKey.values) {
                selections.removeAll {
                    (it.filterKey == filterData.filterKey && it.filterValue == filterData.filterValue
                            || (it.parentFilterKey == filterData.filterKey && it.parentFilterValue == filterData.filterValue))
                }
            }
        }

        if (filterData.filterValue == "SELECT_ALL") {
            filterSelectionsByRow.clear()
        } else {
            for (selections in filterSelectionsByRow.values) {
                selections.removeAll {
                    (it.filterKey == filterData.filterKey && it.filterValue == filterData.filterValue
                            || (it.parentFilterKey == filterData.filterKey && it.parentFilterValue == filterData.filterValue))
                }
            }
        }

        saveFilterState()

        clearRows()
        showProgress(true)
        loadPcdData()
    }

    /**
     * Does nothing unless the template enables saving. An existing record keeps its
     * filterConfigHash, which is set to the template id only when it is empty.
     */
    fun saveFilterState() {
        val isSaved = carouselModuleModel.template()?.saveFilterSelection ?: false
        if (isSaved) {
            val existingFilters = pcdFilterRepository.loadPcdFilters(getScreenName())

            val pcdSelectedFilters = existingFilters ?: PCDSelectedFilters()
            pcdSelectedFilters.screenParams = filterSelectionsByKey
            pcdSelectedFilters.filterParams = filterSelectionsByRow

            if(!StringUtils.isNotEmpty(pcdSelectedFilters.filterConfigHash)){
                pcdSelectedFilters.filterConfigHash = carouselModuleModel.templateId()
            }

            pcdFilterRepository.savePcdFilters(
                getScreenName(), pcdSelectedFilters)
        }
    }

    /**
     * Empties the stored record and its hash for this screen name instead of deleting it; with no
     * record, nothing is written.
     */
    fun clearSavedFilters() {
        val savedFilters = pcdFilterRepository.loadPcdFilters(getScreenName())
        if (savedFilters != null) {
            savedFilters.screenParams.clear()
            savedFilters.filterParams.clear()
            savedFilters.filterConfigHash = ""
            pcdFilterRepository.savePcdFilters(getScreenName(), savedFilters)
        }
    }

    /**
     * In multi-select mode an existing key or row list gets the filter appended unless it is
     * already there; otherwise the list is replaced by this filter alone. For example, in
     * single-select, choosing genre=News after genre=Sports leaves genre=[News].
     */
    override fun onSectionUpdated(section: PcdSection, filterData: PCDFilterData) {

        if (section.resetFilters) {
            filterSelectionsByKey.clear()
            filterSelectionsByRow.clear()
        }

        if (isMultiSelect && filterSelectionsByKey.containsKey(filterData.filterKey)) {
            val currentSelections = filterSelectionsByKey[filterData.filterKey]
            if (currentSelections != null && !currentSelections.contains(filterData)) {
                currentSelections.add(filterData)
            }
        } else{
            filterSelectionsByKey[filterData.filterKey] = arrayListOf(filterData)
        }

        if (isMultiSelect && filterSelectionsByRow.containsKey(section.id)) {
            val currentSelections = filterSelectionsByRow[section.id]

            // avoid any duplicate entries
            if (currentSelections != null &&  !currentSelections.contains(filterData)) {
                currentSelections.add(filterData)
            }

        } else {
            filterSelectionsByRow[section.id] = arrayListOf(filterData)
        }
        saveFilterState()

        // Restarts the load metrics for the new load: fresh events, loadTime -1 and
        // analyticsReported false, so onDestroy can report again.
        pcdLoadMetrics.start()
        loadStartTime = System.currentTimeMillis()
        pcdLoadMetrics.events = JSONArray()
        pcdLoadMetrics.loadTime = -1
        analyticsReported = false


    // A failure while logging the filter event only goes to the debug log and does not stop the
    // reload.
    try {
        Logger2.getInstance().navigationInfo.Filters = buildFilterString()
        Logger2.getInstance().logEvent(ContentFilterSetEvent())
    } catch (e: Exception) {
        Logger2.getInstance().debug("PCDTVFragment","Exception while logging Filter Applied Event : " + e.printStackTrace())
    }
        clearRows()

        showProgress(true)
        loadPcdData()
    }


    /**
     * Joins key:list pairs with '|', for example a:[…]|b:[…]; the list part is the list's own
     * toString, so its form depends on PCDFilterData.
     */
    fun buildFilterString(): String {
        return filterSelectionsByKey.entries.joinToString("|") { entry ->
            "${entry.key}:${entry.value}"
        }

    }

    // Row positions of the sections flagged for refresh
    val rowIndexByMarker = HashMap<PcdSection, Int>()

    /**
     * Works like rowIndexByMarker but for sections with hasRefreshFlag. Both maps are cleared at
     * the start of each load and hold moduleDataList indexes.
     */
    val rowIndexByFlag = HashMap<PcdSection, Int>()
    /**
     * Rebuilds the row at position for a CONTENT section that is not full_bleed. Other non-empty
     * sections only log, and an empty section changes nothing and logs nothing.
     */
    fun refreshRow(
        section: PcdSection,
        position: Int
    ) {
        if (section.items.isNotEmpty()) {
            if ("full_bleed" != section.template && section.contentType == PCDConstants.PCDContentType.CONTENT) {
                rowsAdapter.replace(
                    position,
                    carouselRowFactory.createRow(section, tvRecordButtonPresenter)
                )

            }
            Logger2.getInstance().info("PCDTVFragment","Carousel Refresh Complete")
        }
    }
}
