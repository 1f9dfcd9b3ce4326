/*
 * Runs the TV main navigation screen. It hosts a child RowsFragment whose rowsAdapter holds the ad
 * carousel at index 0, the menu row at index 1 and, when shown, a recently watched row selected as
 * position 2. onCreate builds the presenters and the ad model, onViewCreated builds the adapter,
 * listeners and Rx subscriptions, and onStop, onDestroyView and onDestroy detach or dispose them
 * again. Row selection, item clicks and key events go through listener fields and key handlers
 * that share state such as the selected position, isAdRowActive, exitPending, backHandled and
 * flowAction. These decide whether to collapse the ad carousel, reset focus, exit, or pass the key
 * to the player. Ads and recents arrive through subscriptions observed on the main thread, and
 * each is kept in a field so it can be disposed before a new one replaces it.
 */
package app.tv.mainnav

import analytics.ScreenTracker
import animation.FadeAnimationController
import cards.CardPresenter
import cards.MenuListRowPresenter
import app.ui.QrCodeDialog
import app.tv.flow.PlaybackLauncher
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import app.content.util.LineupUtils
import app.media2.PlaybackController
import navactions.NavActionHandler
import app.details.RowsFragment
import app.playback.ChannelChangeHelper
import app.playback.DispatchRunnable2
import playback.EpisodeProvider
import app.playback.PlaybackStateListener
import app.personalization.RecentsQuery
import rowpresenters.PresenterRegistry
import schedulers.SchedulerProvider
import schedulers.AppSchedulers
import tasks.ExitRunnable
import viewmodel.MainNavViewModel
import content.ContentHelper

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppLifecycle2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.mobile.recordings.screens.ScreenObserver
import com.symerex.client.connect.tv.FragmentConsumer
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.event.HPTEventSender
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.connect.tv.hpt.model.AdState
import com.symerex.client.connect.tv.hpt.ui.AdCarouselAdapter
import com.symerex.client.connect.tv.hpt.ui.AdCarouselTransitionManager
import com.symerex.client.connect.tv.hpt.ui.AdCarouselRowPresenter
import com.symerex.client.connect.tv.hpt.ui.AdDiffCallback
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.connect.tv.hpt.util.AdDataHolder
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import java.util.ArrayList
import java.util.HashSet
import java.util.Objects

/**
 * Fragment for main navigation for TV.
 */
open class MainNavFragment : BaseProfileFragment() {

    /**
     * Child rows fragment, attached to main_nav_frame under the tag "NavMenuFragment". It is
     * created in onCreate, and again in onViewCreated if it is null. Most methods dereference it
     * with !!, so they may only run after onCreate.
     */
    var rowsFragment: RowsFragment? = null
    /**
     * Card presenter built in onCreate, with a NavActionHandler as its actionHandler. It is also
     * handed to navController.
     */
    var navPresenter: CardPresenter? = null
    /**
     * Rows of the menu screen. Index 0 is always the ad row (an AdItemUiState) and index 1 is the
     * MainNavRow. It is created once in onViewCreated. onStop takes it off the rows fragment and
     * onStart attaches it again.
     */
    var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * Items of the recently watched row. clearRecentlyWatched empties it, and its size decides
     * whether handleRecentlyWatchedFlow opens that row.
     */
    var recentlyWatchedAdapter: ArrayObjectAdapter? = null
    /**
     * ListRow that clearRecentlyWatched strips of its content description and removes from
     * rowsAdapter.
     */
    var selectionListener: ListRow? = null
    /**
     * Built in onCreate. It toggles the recently watched row and cancels pending focus, and it
     * owns the handler, focusRunnable and pendingChannel that itemFocusListener uses to defer
     * channel focus.
     */
    var navController: PinKeypadClickListener? = null
    /**
     * Observer of the recents fetch that is running now. It is disposed before each new fetch and
     * in onStop, so results of a stale query never reach the row.
     */
    var recentlyWatchedSubscription: ConsumerSingleObserver<*>? = null
    /**
     * Subscription to RecordingManager's content change stream, which reloads ads. onViewCreated
     * replaces it and onDestroyView disposes it.
     */
    var adSubscription: Disposable? = null

    /**
     * Presenter for MainNavRow. handleKeyFocus also reads its viewHolder, defaultItemId and
     * selectedItemId to move focus back to the default menu item.
     */
    var focusHelper: PinKeypadHelper? = null

    /**
     * Profile whose recents are on screen. onStart compares it with the active profile to detect a
     * switch.
     */
    var activeProfileId: String? = null
    var viewModel: MainNavViewModel? = null
    /**
     * Created once in onActivityCreated. It holds the media controller and the callback registered
     * on it, both of which onDestroy undoes.
     */
    var mediaSessionHelper: EpisodeProvider? = null
    /**
     * Subscription to the menu items provider's updates, consumed by MenuUpdateConsumer on the
     * main thread. onViewCreated replaces it and onDestroyView disposes it.
     */
    var playerStateSubscription: Disposable? = null
    /**
     * Ad state for this screen: carouselData, uiState, adResult and the refresh schedule. It is
     * built in onCreate from adEventHandler and screenKey.
     */
    var adDataModel: AdDataModel? = null

    // Row Presenters
    var adsPresenter: AdCarouselRowPresenter? = null
    /**
     * The AdRowView from the layout. onCreateView paints it with backgroundColor, and setAdItems
     * restores the branding drawable when no ads are left.
     */
    var adsRowView: View? = null
    var brandingView: View? = null
    /**
     * Fades brandingView over 300 with a 0.8f argument. It is created in onViewCreated, so
     * updateBranding must not run before that.
     */
    var brandingFader: FadeAnimationController? = null

    var adDataHolder: AdDataHolder? = null
    /**
     * One logger shared by the CTA button handler, the carousel presenter and adDataModel.
     * disposePendingAdEvent cancels the pending event on its executor.
     */
    var adEventHandler: AdEventLogger? = null
    /**
     * Key created in onCreate. It identifies this screen to adDataModel and in AppLifecycle2's
     * visibleScreens map.
     */
    var screenKey: String? = null
    /**
     * True from the first BACK press on the menu row, which posts exitRunnable 2000 later, until
     * BACK is released or the screen pauses. Either of those removes the posted runnable.
     */
    var exitPending = false
    /**
     * Cleared when BACK goes down. When set, the next BACK key-up is consumed once and this is
     * cleared. A long press of BACK does nothing while it is set.
     */
    var backHandled = false
    /**
     * Posted by handleKeyDown with a 2000 delay. handleKeyUp and onPause remove it, so it runs
     * only if BACK is still held when the delay ends.
     */
    val exitRunnable = ExitRunnable(this, 24)

    /**
     * TimeUtils.now() value of the last accepted item click, used to drop repeated clicks.
     */
    var lastClickTime: Long = 0

    /** Seconds of idle time after which the main nav dismisses itself (client config). */
    var autoDismissSeconds = 0

    /** The main nav is the root screen of the navigator: it is never popped. */
    var isRootScreen = false

    /** Login controller that the deeplink actions of the menu go through. */
    val flowHandler: LoginController = AppManager.appDependencies.getLoginController()

    /** Posts the row-selection, exit and focus tasks of this screen on the main thread. */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Cleared whenever the recents row is cleared.
     */
    var focusPending = false
    /**
     * Returned by shouldKeepAlive. closeMenuIfIdle clears it before hiding the UI.
     */
    var keepAlive = false

    /**
     * Color.WHITE stands for no custom ad row background. onCreateView applies any other value,
     * and setAdItems sets it back to WHITE when the ads run out.
     */
    var backgroundColor = Color.WHITE
    /**
     * The single focus layout listener installed by focusOnMenu2. It is removed before a new one
     * is added, and again in onStop.
     */
    var globalLayoutListener: MenuFocusLayoutListener? = null

    /**
     * True while the menu is shown and resumed. onHiddenChanged(true) and onPause clear it.
     */
    var isMenuActive = false

    /** Whether the ad row is selected and shows ads, so HOME and BACK act on the ad carousel first. */
    var isAdRowActive = false

    /**
     * Nullable so onDestroy can drop it, and the rows fragment gives up its reference at the same
     * time.
     */
    var childSelectedListener: OnChildViewHolderSelectedListener? =
        object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                // Both checks below need the fragment to be visible and row 0 (the ad row) to be
                // selected.
                logMessage("OnChildViewHolderSelected: pos: $position subpos: $subposition")
                // The carousel presenter learns whether it now has focus.
                adsPresenter!!.onFocusChanged(isVisible && position == 0)
                // The ad row counts as active only with loaded ads. A null uiState or an empty
                // items list leaves isAdRowActive false.
                val currentAds = if (isVisible && position == 0) adDataModel!!.uiState else null
                isAdRowActive = currentAds != null && StringUtils.isNotEmpty(currentAds.items)
                val fragment = rowsFragment!!
                // Nothing changes when the position equals the selected position. Position 0 takes neither branch.
                if (fragment.selectedPosition != position) {
                    // Moving to the menu row collapses the rows and hides recents. The screen name
                    // is reported only when the logger's current name differs, so a repeated
                    // selection does not report it twice.
                    if (position == 1) {
                        fragment.setExpand(false)
                        navController!!.setRecentlyWatchedVisible(rowsAdapter, rowsFragment, false)
                        if (!Logger2.getInstance().screenInfo.ScreenName.equals("Main Navigation")) {
                            tvController!!.reportScreenName("Main Navigation")
                        }
                    } else if (position == 2) {
                        fragment.setExpand(true)
                        navController!!.setRecentlyWatchedVisible(rowsAdapter, rowsFragment, true)
                        tvController!!.reportScreenName("Recently Watched")
                    }
                }
                // Branding shows on every row except the recents row. For example, position 2
                // gives updateBranding(false), which fades it out when branding is enabled.
                updateBranding(position != 2)
                // Posted to the main looper, so it runs after this selection callback has
                // returned.
                handler.post(RowSelectedRunnable(this@MainNavFragment, position, 0))
            }
        }

    /**
     * Reports keepAlive; closeMenuIfIdle sets it false before hiding the UI.
     */
    final override fun shouldKeepAlive(): Boolean = keepAlive

    final override fun getTitle(): String = ""

    val itemClickListener: OnItemViewClickedListener =
        object : OnItemViewClickedListener {
            override fun onItemClicked(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?,
            ) {
                // Protect against double-click causing double playback event.
                val now = TimeUtils.now()
                // A click less than 1000 after the last accepted one is dropped. For example, with
                // lastClickTime 5000, a click at 5600 is ignored and a click at 6000 goes through.
                if ((now - lastClickTime) < 1000) {
                    return
                }
                lastClickTime = TimeUtils.now()
                if (item is ContentData) {
                    // OTT content opens through the OTT deeplink handler and never reaches
                    // playback. The method returns here whether or not the media data was complete
                    // enough to launch.
                    if (LineupUtils.isOttContent(item)) {
                        val mediaData = ContentHelper.toMediaData(item)
                        if (StringUtils.allNotNull(mediaData)) {
                            val source = AppManager.appDependencies.getOttDeeplinkHandler()
                            val fragmentActivity = activity
                            Objects.requireNonNull(fragmentActivity)
                            source.launchDeeplink(fragmentActivity!!, mediaData!!, item)
                        }
                        return
                    }
                }
                // Any channel change still pending on the navigator's current fragment is dropped
                // before the clicked item plays.
                val current = navigator!!.currentFragment
                if (current != null) {
                    val channelHelper = current.channelChangeHelper
                    if (channelHelper != null) {
                        channelHelper.pendingChannel = null
                    }
                }
                if (item is ContentData) {
                    val controller = navController!!
                    // Playback is started by PlaybackLauncher with this screen's navigator and TV
                    // controller.
                    PlaybackLauncher.launch(item, navigator as UiFragmentNavigator, tvController as TvControllerFragment, true)
                }
            }
        }

    val itemFocusListener: OnItemViewSelectedListener =
        object : OnItemViewSelectedListener {
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?,
            ) {
                // Every selection cancels a focus task that is still waiting from an earlier
                // selection.
                navController!!.cancelPendingFocus()
                if (rowViewHolder is MenuListRowPresenter.ViewHolder) {
                    if (itemViewHolder != null) {
                        (itemViewHolder.view as DraweeCardView).requestFocus()
                    }
                    val contentData = item as ContentData?
                    if (contentData != null && contentData.type == ContentData.Type.CHANNEL) {
                        val channel = contentData.channel
                        val controller = navController!!
                        controller.focusedViewHolder = itemViewHolder
                        controller.pendingChannel = channel
                        val focusHandler = controller.handler
                        val focusRunnable = controller.focusRunnable
                        focusHandler.removeCallbacks(focusRunnable)
                        focusHandler.postDelayed(focusRunnable, 500L)
                    }
                }
            }
        }

    /**
     * Sets up the main nav fragment and performs onetime init.
     *
     * @param savedInstanceState The saved instance state bundle.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logMessage("OnCreate")
        Logger2.getInstance().hptInfo.resetScreenEnterTime()
        // Idle timeout read from the client config.
        autoDismissSeconds = AppManager.appDependencies.getClientConfig().getInt("main_nav_auto_dismiss_duration_secs")
        isRootScreen = true
        // Made here so the listeners and lifecycle methods can rely on a non-null rowsFragment.
        rowsFragment = RowsFragment()
        // A single AdEventLogger is built here and shared by the CTA handler, the carousel
        // presenter and adDataModel.
        val bgColorDetails = HPTEventSender()
        adEventHandler = AdEventLogger(bgColorDetails)
        val eventExecutor = CTAButtonHandler(navigator, tvController, adEventHandler!!)

        adsPresenter = AdCarouselRowPresenter(
            this,
            eventExecutor,
            adEventHandler!!,
            AdPresenterListener(this)
        )

        val actionHandler = NavActionHandler(navigator, tvController)
        val presenter = CardPresenter()
        presenter.actionHandler = actionHandler
        navPresenter = presenter
        // navController wraps the same presenter that the menu cards use.
        navController =
            PinKeypadClickListener(presenter, navigator, tvController)
        val config = AppManager.appDependencies.getClientConfig()
        // Uses activity!!, so the fragment must already be attached when onCreate runs.
        focusHelper =
            PinKeypadHelper(
                navigator,
                AppManager.appDependencies.menuItemsProvider.get(),
                TVDeeplinkActionHandler(
                    activity!!,
                    navigator as UiFragmentNavigator,
                    tvController as TvControllerFragment,
                    flowHandler,
                    config
                ),
                AppManager.appDependencies.getClientDictionary().getString(R.string.right_nav_start_screen_id)
            )
        viewModel = ViewModelProvider(this).get(MainNavViewModel::class.java)
        // The screen key must exist before AdDataModel is built on the next line.
        screenKey = AppLifecycle2.getInstance().createScreenKey()
        adDataModel = AdDataModel(adEventHandler, screenKey!!)
        activeProfileId = AppManager.appDependencies.getProfileManager().activeProfileId
        // adDataHolder wraps the model built above, so it comes last.
        adDataHolder = AdDataHolder(adDataModel!!, MainNavCallback(this, 6))
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        logMessage("onCreateView()")
        val mainView = inflater.inflate(R.layout.fragment_main_nav_2, container, false)

        adsRowView = mainView.findViewById(R.id.AdRowView)
        // Only a color other than the WHITE default is applied to the ad row.
        if (backgroundColor != Color.WHITE) {
            adsRowView!!.setBackgroundColor(backgroundColor)
        }

        return mainView
    }

    /**
     * Hook up clicks and create the rows adapter that represents main nav.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logMessage("onViewCreated()")
        // On FIRE_TV devices a hint is shown that reads as the exit hint text, then an inline
        // icon, then the back button label.
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            val uiStringProvider = AppManager.appDependencies.getClientDictionary()
            val fireHint = view.findViewById<TextView>(R.id.menu_fire_hint)
            val f = context
            val startIcon =
                ImageSpan(
                    f!!, R.drawable.menu_exit_hint_icon, ImageSpan.ALIGN_BASELINE
                )
            fireHint.setText(
                SpannableStringBuilder().append(
                    uiStringProvider.getString(R.string.menu_exit_hint_string)
                )
                    .append(" ", startIcon, 0)
                    .append(" ")
                    .append(uiStringProvider.getString(R.string.back_button_string))
            )
            fireHint.contentDescription =
                uiStringProvider.getString(R.string.fire_tv_menu_content_description)
            fireHint.visibility = View.VISIBLE
        }

        val manager = childFragmentManager
        // The adapter, presenters and listeners are built only when the child fragment is not
        // already in the manager. A view that is recreated while the child is still present keeps
        // the old setup.
        if (manager.findFragmentByTag("NavMenuFragment") == null) {
            logMessage("Creating new child Leanback Rows Fragment.")
            if (rowsFragment == null) {
                rowsFragment = RowsFragment()
            }
            viewModel!!.menuItems.observe(this, ScreenObserver(this, 2))
            rowsFragment!!.setExpand(false)
            // Rows are matched to presenters by class: AdItemUiState to the carousel presenter,
            // MainNavRow to focusHelper, and ListRow to MenuListRowPresenter.
            val rowPresenter = ClassPresenterSelector()
            rowPresenter.addClassPresenter(AdItemUiState::class.java, adsPresenter)
            rowPresenter.addClassPresenter(MainNavRow::class.java, focusHelper)
            rowPresenter.addClassPresenter(ListRow::class.java, MenuListRowPresenter(0))
            PresenterRegistry.register(rowPresenter)

            rowsAdapter = ArrayObjectAdapter(rowPresenter)

            // Sets the adapters on the RowsFragment
            rowsFragment!!.adapter = rowsAdapter
            // An empty ad row is inserted first so that index 0 always exists for setAdItems'
            // replace(0) and for hasNoAds.
            rowsAdapter!!.add(0, AdItemUiState(ArrayList()))
            // Ads are fetched only when HPT is enabled and the model says its data needs fetching.
            if (ClientUtils.isHptEnabled() && adDataModel!!.needsFetch()) {
                Logger2.getInstance().info("f", "Fetching Ad Data")
                val adRequestServiceCallBackTimer = MainNavCallback(this, 1)
                adDataModel!!.fetch(adRequestServiceCallBackTimer)
            }

            rowsAdapter!!.add(1, MainNavRow(ArrayList()))

            rowsFragment!!.onItemViewClickedListener = itemClickListener
            rowsFragment!!.onItemViewSelectedListener = itemFocusListener
            // Route the RowsFragment's child selection to this fragment's listener.
            rowsFragment!!.selectionListener = childSelectedListener
            // The grid view can be null at this point, which is why the listener is also handed to
            // the fragment's selectionListener field.
            rowsFragment!!.gridView?.setOnChildViewHolderSelectedListener(childSelectedListener)

            val transaction = manager.beginTransaction()
            transaction.replace(R.id.main_nav_frame, rowsFragment!!, "NavMenuFragment")
            // commitNow runs the transaction before returning, so the child fragment is added
            // before the rest of onViewCreated.
            transaction.commitNow()

        }
        brandingView = requireView().findViewById(R.id.branding_view)
        brandingFader = FadeAnimationController(brandingView, 300L, 0.8f)
        updateBranding(true)

        // Any earlier subscription is disposed before the new one replaces it, so only one
        // listener reloads ads on content changes.
        adSubscription?.dispose()
        adSubscription = null
        val observable = RecordingManager.contentChangeStream()
        adSubscription = observable.observeOn(SchedulerProvider.mainThread())
            .subscribe(ReloadAdsCallback(this, 1))
        // The menu updates are subscribed on the app scheduler and delivered on the main thread.
        playerStateSubscription?.dispose()
        playerStateSubscription = null
        playerStateSubscription = AppManager.appDependencies
            .menuItemsProvider.get().updates.subscribeOn(AppSchedulers.getScheduler())
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(MenuUpdateConsumer(this))
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs only once per fragment instance, because only onDestroy sets mediaSessionHelper
        // back to null.
        if (mediaSessionHelper == null) {
            val helper = EpisodeProvider(this)
            mediaSessionHelper = helper
            helper.reset()
            // Any earlier callback is unregistered from the old controller before the controller is
            // replaced.
            val oldCallback = helper.callback
            if (oldCallback != null) {
                val oldController = helper.mediaController
                if (oldController != null) {
                    oldController.unregisterCallback(oldCallback)
                }
            }
            helper.mediaController = PlaybackController.getInstance().mediaController
            val callback = PlaybackStateListener(helper)
            helper.callback = callback
            val controller = helper.mediaController
            // The callback is registered only when PlaybackController has a media controller.
            if (controller != null) {
                controller.registerCallback(callback, null)
            }
        }
    }

    final override fun onDestroy() {
        // The listener, the rows fragment's field and the grid's listener are all cleared, so
        // nothing keeps a path back to this fragment.
        childSelectedListener = null
        // Set RowsFragment onChildViewHolderSelectedListener null to remove parent listener reference.
        rowsFragment!!.selectionListener = null
        rowsFragment!!.gridView?.setOnChildViewHolderSelectedListener(null)

        // Undoes onActivityCreated: the helper is reset, its callback is unregistered from its
        // controller, and the helper is dropped.
        val helper = mediaSessionHelper
        if (helper != null) {
            helper.reset()
            val callback = helper.callback
            if (callback != null) {
                val controller = helper.mediaController
                if (controller != null) {
                    controller.unregisterCallback(callback)
                }
            }
            mediaSessionHelper = null
        }
        // The carousel presenter gives up its CTA handler.
        adsPresenter!!.ctaButtonHandler = null
        super.onDestroy()
    }

    final override fun onDestroyView() {
        logMessage("onDestroyView()")
        // The view is gone, so the ad row can't be active. Both subscriptions are disposed, the
        // player session is told the menu is closed, and any open QR dialog is dismissed.
        isAdRowActive = false
        adSubscription?.dispose()
        adSubscription = null
        playerStateSubscription?.dispose()
        playerStateSubscription = null
        PlaybackController.getInstance().session?.isMenuShown = false
        Logger2.getInstance().hptSuccessInfo.adRefreshCount = 0
        disposePendingAdEvent()
        QrCodeDialog.CurrentDialogHelper.dismissCurrent()
        super.onDestroyView()
    }

    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        logMessage("onHiddenChanged: hidden: $hidden")
        // On hide, the QR dialog is dismissed, ad refresh stops, and the carousel is stopped and
        // collapsed. Pending menu focus is cancelled, and the screen is tracked as "Media Player"
        // with the menu marked closed.
        if (hidden) {
            QrCodeDialog.CurrentDialogHelper.dismissCurrent()
            adDataModel!!.stopRefresh()
            isAdRowActive = false
            val presenter = adsPresenter
            if (presenter != null) {
                val carouselManager = presenter.transitionManager
                AdCarouselTransitionManager.log("Main Nav is hidden")
                carouselManager.stop()
                carouselManager.collapse()
            }

            // If the view is still on screen, this screen is recorded as visible under screenKey.
            view?.let { mainNavView ->
                if (mainNavView.isShown) {
                    AppLifecycle2.getInstance().visibleScreens.put(screenKey, true)
                }
            }
            navController!!.cancelPendingFocus()
            ScreenTracker.track("Media Player")
            PlaybackController.getInstance().session?.isMenuShown = false
            isMenuActive = false
            disposePendingAdEvent()
        } else {
            // On show, isAdRowActive is computed before handleHomeFlow runs, because
            // handleHomeFlow collapses an expanded carousel only when the ad row is active.
            if (tvController != null) {
                tvController?.reportScreenName("Main Menu")
            }
            Logger2.getInstance().hptInfo.resetScreenEnterTime()
            val currentCardDetails = adDataModel!!.uiState
            // The ad row counts as active only when the selected position is 0 and the current ads have items.
            val isInfoDialogOn = (
                rowsFragment!!.selectedPosition == 0 &&
                    currentCardDetails != null && StringUtils.isNotEmpty(currentCardDetails.items)
                )
            isAdRowActive = isInfoDialogOn
            // Ads are refreshed before the flow and recents are handled, then focus is installed
            // and the carousel is told whether row 0 has focus.
            refreshAds()
            handleHomeFlow()
            loadRecentlyWatched()
            focusOnMenu2()
            adsPresenter?.onFocusChanged(rowsFragment!!.selectedPosition == 0)
            isMenuActive = true
            ChannelChangeHelper.isChanging = false
        }
        // Runs in both branches, so every change of visibility starts the ad refresh count again
        // at 0.
        Logger2.getInstance().hptSuccessInfo.adRefreshCount = 0
    }

    // Disposes the ad event that is still being executed, if any.
    private fun disposePendingAdEvent() {
        // The executor's pending event is disposed only when it exists and is not already
        // disposed.
        val executor = adEventHandler!!.executor
        val pending = executor.pendingEvent
        if (pending != null && !pending.isDisposed) {
            val observer = executor.pendingEvent
            if (observer != null) {
                observer.dispose()
            }
        }
    }

    final override fun onPause() {
        super.onPause()

        // As on hide, the screen is marked visible if its view is still shown when it pauses.
        view?.let { mainNavView ->
            if (mainNavView.isShown) {
                AppLifecycle2.getInstance().visibleScreens.put(screenKey, true)
            }
        }

        isMenuActive = false
        adDataModel!!.stopRefresh()
        // A pause while BACK is held cancels the pending exit and restores the exit header
        // according to the timeout policy.
        if (exitPending) {
            handler.removeCallbacks(exitRunnable)
            exitPending = false
            updateMenuVisibility()
            navigator?.showExitHeader()
        }
    }

    final override fun onResume() {
        super.onResume()
        logMessage("onResume()")
        // Ads are refreshed and the menu marked active only when the fragment is visible. The menu
        // visibility, refresh count and focus listener are updated in every case.
        if (isVisible) {
            isMenuActive = true
            refreshAds()
        }
        if (tvController != null && isVisible) {
            tvController?.reportScreenName("Main Menu")
        }
        Logger2.getInstance().hptInfo.resetScreenEnterTime()
        updateMenuVisibility()
        Logger2.getInstance().hptSuccessInfo.adRefreshCount = 0
        focusOnMenu2()
    }

    final override fun onStart() {
        super.onStart()
        // The profile id is compared on every start, and the recents are reloaded whether or not
        // it changed.
        val id = AppManager.appDependencies.getProfileManager().activeProfileId
        // After a profile switch, the old profile's recents are cleared before reloading. A screen
        // made while signed out (no profile yet) takes the profile signed in.
        if (activeProfileId != id) {
            clearRecentlyWatched()
            activeProfileId = id
        }
        loadRecentlyWatched()
        val f = rowsFragment
        if (f != null) {
            // Puts back the adapter that onStop took off the rows fragment.
            if (rowsAdapter != null && f.adapter == null) {
                f.adapter = rowsAdapter
            }
        }
    }

    final override fun onStop() {
        super.onStop()
        // The fragment is no longer resumed, so setFlowAction only drops the stored action here
        // and handles nothing.
        setFlowAction(null)
        // A recents fetch still in flight is disposed, so its result can't arrive while the screen
        // is stopped.
        val observer = recentlyWatchedSubscription
        if (observer != null && !observer.isDisposed) {
            DisposableHelper.dispose(observer)
            recentlyWatchedSubscription = null
        }
        val f = rowsFragment
        if (f != null) {
            // The adapter is detached from both the fragment and its grid, and the focus layout
            // listener is removed. onStart reattaches rowsAdapter.
            f.adapter = null

            // Remove the adapter from the rows grid
            val grid = f.verticalGridView
            if (grid != null) {
                grid.adapter = null
                if (globalLayoutListener != null) {
                    grid.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                }
            }
        }
        adsPresenter!!.transitionManager.stop()
    }

    final override fun onLoginStateChanged(isLoggedIn: Boolean?) {
        // Row 0 (the ad row) is marked changed so it rebinds after a login change, provided the
        // adapter has any rows.
        if (rowsAdapter != null && rowsAdapter!!.size() > 0) {
            rowsAdapter!!.notifyArrayItemRangeChanged(0, 1)
        }
        // Signed in while the screen is up (it started signed out): its recents are the profile's.
        if (isLoggedIn == true) {
            clearRecentlyWatched()
            activeProfileId = AppManager.appDependencies.getProfileManager().activeProfileId
            loadRecentlyWatched()
        }
    }

    final override fun handleKeyDown(keyEvent: KeyEvent): Boolean {
        // Only the first BACK down (repeat count 0) counts. With back-exit enabled, the screen
        // shown and the menu row selected, the exit header is hidden and exitRunnable is posted
        // 2000 later. Holding BACK past that delay lets it run, while releasing sooner cancels it
        // in handleKeyUp.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0) {
            if (FeatureFlagsHolder.flags.isBackExitEnabled && !isHidden
                && rowsFragment != null && rowsFragment!!.selectedPosition == 1
            ) {
                backHandled = false
                exitPending = true
                val nav = navigator
                if (nav != null) {
                    nav.exitHeaderEnabled = false
                    nav.hideExitHeader()
                }
                handler.postDelayed(exitRunnable, 2000L)
            }
        }
        // Falls through to the base class whether or not an exit was scheduled.
        return super.handleKeyDown(keyEvent)
    }

    final override fun handleKeyLongPress(keyEvent: KeyEvent): Boolean {
        // A long BACK press is always consumed. It acts only when no exit is pending and no BACK
        // is already handled, trying handleKeyFocus before navigator.handleBack().
        if (KeyEvent.KEYCODE_BACK == keyEvent.keyCode) {
            if (!(exitPending || backHandled)) {
                if (!handleKeyFocus(keyEvent)) {
                    navigator!!.handleBack()
                }
            }
            return true
        }

        // Any long press other than BACK is not consumed.
        return false
    }

    final override fun handleKeyUp(keyEvent: KeyEvent): Boolean {
        // Keys are ignored while the fragment is detached, and go to the base class while it is
        // hidden.
        if (!isAdded) {
            return false
        }
        if (isHidden) {
            return super.handleKeyUp(keyEvent)
        }

        // Releasing BACK cancels a pending exit. A handled BACK is then consumed once, and
        // otherwise handleKeyFocus may consume it.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                handler.removeCallbacks(exitRunnable)
                exitPending = false
                updateMenuVisibility()
                navigator?.showExitHeader()
            }
            if (backHandled) {
                backHandled = false
                return true
            }
            if (handleKeyFocus(keyEvent)) {
                return true
            }
        }
        when (keyEvent.keyCode) {
            // MEDIA_PAUSE hides the UI and then still falls through to the base class.
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                navigator!!.hideUi()
            }
            // MENU hides the UI and is consumed.
            KeyEvent.KEYCODE_MENU -> {
                navigator!!.hideUi()
                return true
            }
            // Play keys hide the UI. On the recents row, a selected ContentData item is launched
            // and the key consumed; otherwise the key goes on to the base class.
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {

                navigator!!.hideUi()
                if (rowsFragment!!.selectedPosition == 2) {
                    val rowFocusChild = rowsFragment!!.getRowViewHolder(2)
                    val item: Any? = rowFocusChild.selectedItem
                    if (item is ContentData) {
                        val controller = navController!!
                        PlaybackLauncher.launch(item, navigator as UiFragmentNavigator, tvController as TvControllerFragment, true)
                        return true
                    }
                }
            }
        }
        return super.handleKeyUp(keyEvent)
    }

    /**
     * Performs any presentation state related operations for a flow action change.
     */
    final override fun setFlowAction(action: FlowAction?) {
        // Outside the visible and resumed state the action only stays stored.
        // onHiddenChanged(false) later applies it through handleHomeFlow.
        flowAction = action
        if (isVisible && isResumed) {
            handleHomeFlow()
            handleRecentlyWatchedFlow()
        }
    }

    /**
     * Checks are made in order. An expanded or expanding carousel on row 0 resets focus. With
     * focus navigation enabled, rows 0 and 1 move focus to the default menu item. A fullscreen
     * player without a stall overlay takes the key. Otherwise the key is not consumed.
     */
    fun handleKeyFocus(keyEvent: KeyEvent): Boolean {
        if (rowsFragment!!.selectedPosition == 0) {
            val expansionController = adsPresenter!!.transitionManager.expansionController
            if (expansionController != null && expansionController.isExpandedOrExpanding) {
                resetFocus()
                return true
            }
        }
        if (FeatureFlagsHolder.flags.isFocusNavigationEnabled) {
            val currentFocusPosition = rowsFragment!!.selectedPosition
            if (currentFocusPosition == 0) {
                val focusMode = focusHelper!!
                val holder = focusMode.viewHolder
                if (holder != null) {
                    val defaultView = holder.container.findViewById<View>(focusMode.defaultItemId)
                    defaultView?.requestFocus()
                }
                return true
            }
            // On the menu row the first BACK selects the default item and the next BACK exits the
            // app. For example, with selectedItemId different from defaultItemId, one press moves
            // focus to the default item and a second press calls AppLifecycle.exit.
            if (currentFocusPosition == 1) {
                val focusMode = focusHelper!!
                val defaultItemId = focusMode.defaultItemId
                if (defaultItemId == focusMode.selectedItemId) {
                    AppLifecycle.exit(AppManager.lifecycle)
                } else {
                    focusMode.selectedItemId = defaultItemId
                    val holder = focusMode.viewHolder
                    if (holder != null) {
                        val defaultView = holder.container.findViewById<View>(defaultItemId)
                        defaultView?.requestFocus()
                    }
                }
                return true
            }
        }

        val player = PlaybackController.getInstance().session
        // The UI is hidden and the key passed to the player only when a session exists and its
        // stall overlay is not showing.
        if (BaseProfileFragment.isPlayerFullscreen() && player != null && !player.stallOverlay.isShowing()) {
            navigator!!.hideUi()
            dispatchToPlayer(keyEvent)
            return true
        }

        return false
    }

    /**
     * Hands a key that the menu leaves alone to the TV controller, which gives it to the player
     * once the menu is hidden.
     */
    fun dispatchToPlayer(keyEvent: KeyEvent) {
        tvController?.dispatchKeyEvent(keyEvent)
    }

    fun loadRecentlyWatched() {
        // Lite UX mode loads no recents.
        if (AppManager.appDependencies.getProfileManager().isLiteUXMode) {
            return
        }
        // A fetch still running is disposed so that only the latest query delivers.
        recentlyWatchedSubscription?.let { observer ->
            if (!observer.isDisposed) {
                DisposableHelper.dispose(observer)
                recentlyWatchedSubscription = null
            }
        }
        val contentDataSource = ContentDataSourceFactory.createSource(
            ContentDataSource.Type.RECENTLY_WATCHED
        )
        // VOD adds one tag when available, so the request holds four tags instead of three. A
        // lineup name containing "bte2" also adds "series".
        val categories: MutableList<String> =
            if (MediaAvailability.isVodAvailable()) mutableListOf(
                "channel", "vod", "recording", "program"
            )
            else mutableListOf("channel", "recording", "program")

        if (LineupUtils.getLineupName().contains("bte2"))
            categories.add("series")

        // The HashSet removes duplicate tags, and the order of the tags sent is not kept.
        var recentsCategories = HashSet<String>()
        val query = RecentsQuery()
        recentsCategories.addAll(categories)
        query.watchedState = false.toString()
        query.tags = ArrayList(recentsCategories)

        // At most 15 items are taken and delivered as one list on the main thread, to
        // FragmentConsumer on success or MainNavCallback on error.
        recentlyWatchedSubscription = contentDataSource.fetch(query).subscribeOn(AppSchedulers.getScheduler())
            .take(
                15L
            )
            .toList()
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(FragmentConsumer(this, 7), MainNavCallback(this, 0)) as ConsumerSingleObserver<*>
    }

    /** Whether the player shows over this screen: the navigator's player fragment is not hidden. */
    val isPlayerActive: Boolean
        get() = navigator?.playerFragment?.isHidden == false

    fun closeMenuIfIdle() {
        val player = PlaybackController.getInstance().session
        // With a session, any state other than STOPPED or PLAYING counts as transitioning. Without
        // a session, nothing is transitioning.
        val isTransitioning: Boolean
        if (player != null) {
            val state = player.stateHolder.state
            isTransitioning = state != State.STOPPED && state != State.PLAYING
        } else {
            isTransitioning = false
        }
        val nav = navigator!!
        val current = nav.currentFragment
        // The UI is hidden only when this is the navigator's current fragment, no channel request
        // is pending, the player fragment is hidden, and playback is not transitioning.
        if (current === this) {
            val channelHelper = current.channelChangeHelper
            if ((channelHelper == null || channelHelper.pendingRequest == null) &&
                nav.playerFragment.isHidden && !isTransitioning
            ) {
                keepAlive = false
                navigator!!.hideUi()
            }
        }
    }

    final override fun hasNoAds(): Boolean {
        // With HPT disabled there are never ads.
        if (!ClientUtils.isHptEnabled()) {
            return true
        }
        val size = rowsAdapter!!.size()
        var hasAds = false
        // Otherwise the answer comes from the row at index 0. An empty adapter, a different row
        // type or an empty items list all count as no ads.
        if (size > 0) {
            val adDisplayData = rowsAdapter!!.get(0)
            if (adDisplayData is AdItemUiState) {
                hasAds = !adDisplayData.items.isEmpty()
            }
        }
        return !hasAds
    }

    /**
     * Clears the recently watched row.
     */
    fun clearRecentlyWatched() {
        if (recentlyWatchedAdapter != null) {
            recentlyWatchedAdapter!!.clear()
        }
        if (selectionListener != null) {
            selectionListener!!.contentDescription = null
            rowsAdapter!!.remove(selectionListener)
        }
        focusPending = false
    }

    /**
     * Updates the menu visibility status.
     */
    fun updateMenuVisibility() {
        if (navigator == null) {
            return
        }
        // With the timeout policy on, the exit header is disabled and hidden. Otherwise it is
        // enabled and shown.
        val isTimeoutOn = AppManager.settings.getTimeoutPolicy().isEnabled()
        if (isTimeoutOn) {
            navigator!!.exitHeaderEnabled = false
            navigator!!.hideExitHeader()
        } else {
            navigator!!.exitHeaderEnabled = true
            navigator!!.showExitHeader()
        }
    }

    fun handleHomeFlow() {
        if (flowAction == null) {
            return
        }
        val flowTarget = flowAction!!.getTarget()
        // Only HOME and MENU targets are handled here. Any other action stays in flowAction for
        // handleRecentlyWatchedFlow.
        if ((
            flowTarget == FlowAction.TARGET.HOME.target ||
                flowTarget == FlowAction.TARGET.MENU.target
            )
        ) {
            QrCodeDialog.CurrentDialogHelper.dismissCurrent()
            // An expanded carousel is collapsed and reset only while the ad row is active. Focus
            // is then reset to the menu row and the action consumed.
            if (isAdRowActive) {
                val carouselManager = adsPresenter!!.transitionManager
                val expansionController = carouselManager.expansionController
                if (expansionController != null && expansionController.isExpandedOrExpanding) {
                    carouselManager.collapse()
                    carouselManager.reset()
                }
            }
            resetFocus()
            flowAction = null
        }
    }

    fun handleRecentlyWatchedFlow() {
        if (flowAction == null) {
            return
        }
        val flowTarget = flowAction!!.getTarget()
        if (flowTarget == FlowAction.TARGET.RECENTLY_WATCHED.target) {
            // The row is opened and selected only when it has items. The action is consumed either
            // way, so an empty row drops it.
            if (recentlyWatchedAdapter!!.size() > 0) {
                rowsFragment!!.setExpand(true)
                navController!!.setRecentlyWatchedVisible(rowsAdapter, rowsFragment, true)
                rowsFragment!!.setSelectedPosition(2, true)
                tvController!!.reportScreenName("Recently Watched")
                // Posted, so it runs after the row has been selected.
                handler.post(DispatchRunnable2(this, 23))
            }
            flowAction = null
        }
    }

    fun resetFocus() {
        // Collapses the rows, moves the recents row back to its first item and selects the menu
        // row (position 1), then cancels any pending channel focus.
        rowsFragment!!.setExpand(false)
        val rowFocusChild =
            rowsFragment!!.getRowViewHolder(2) as MenuListRowPresenter.ViewHolder?
        if (rowFocusChild != null) {
            rowFocusChild.gridView.selectedPosition = 0
        }
        rowsFragment!!.setSelectedPosition(1, false)
        navController!!.cancelPendingFocus()
    }

    fun focusOnMenu2() {
        logMessage("focusOnMenu()")
        if (rowsFragment != null) {
            val gridView = rowsFragment!!.gridView

            if (gridView != null) {
                // The previous listener is removed before a new MenuFocusLayoutListener is added,
                // so only one runs on each layout.
                val vto = gridView.viewTreeObserver
                if (null != globalLayoutListener) {
                    vto.removeOnGlobalLayoutListener(globalLayoutListener)
                }
                globalLayoutListener = MenuFocusLayoutListener(this, gridView, vto)
                vto.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }
        tvController!!.reportScreenName("Main Navigation")
    }

    fun updateBranding(showBranding: Boolean) {
        // Branding is hidden by default. It is shown only in the app type checked by AppManager
        // when its client config flag allows it, and only then is it faded according to
        // showBranding.
        val supportTivoBranding =
            if (AppManager.isTivoApp()) !AppManager.appDependencies.getClientConfig()
                .getBoolean("show_tivo_branding") else true
        if (supportTivoBranding) {
            brandingView!!.visibility = View.GONE
        } else {
            brandingView!!.visibility = View.VISIBLE
            brandingFader!!.animate(null, showBranding)
        }
    }
    // -----------------Ad Code---------------------
    /**
     * Refresh Ads.
     */
    fun refreshAds() {
        // Ads are disabled: drop any previously loaded ads.
        if (!ClientUtils.isHptEnabled()) {
            val model = adDataModel!!
            // Ads are disabled, so previously loaded ads are cleared only if there are any: the
            // result is reset, the data and UI state are dropped, and the row is emptied with a
            // focus reset.
            if (model.carouselData != null) {
                model.adResult = AdState(0)
                model.carouselData = null
                model.uiState = null
                setAdItems(AdItemUiState(ArrayList()), true)
            }
            return
        }
        val model = adDataModel!!
        // Carousel data that is still valid is shown again without a fetch.
        if (model.isCarouselDataValid(model.carouselData)) {
            logMessage("Showing Previous Ads as they are still valid")
            return
        }
        val logMb = Logger2.getInstance()
        logMb.info("f", "Ad expired. Refreshing..")
        // The row is emptied without resetting focus, then a scheduled refresh is requested that
        // reports back to ReloadAdsCallback.
        setAdItems(AdItemUiState(ArrayList()), false)
        val callback =
            ReloadAdsCallback(this, 0)
        adDataModel!!.refresh(callback, AdDataModel.ADRefreshType.SCHEDULED_AD_REFRESH)
    }

    fun setAdItems(adCarouselItems: AdItemUiState, resetFocus: Boolean) {
        val logMb = Logger2.getInstance()
        logMb.info("f", "Replacing Ads on UI")
        // Replace content of the row
        adsPresenter!!.selectedPage = -1
        rowsAdapter!!.replace(0, adCarouselItems)
        val presenter = adsPresenter!!
        val newAdItems = adCarouselItems.items
        val holder = presenter.viewHolder
        // With no bound view holder, only presenter.ads is updated and the carousel adapter is
        // left alone.
        if (holder != null) {
            val adapter = holder.viewPager.viewPager.adapter
            if (adapter is AdCarouselAdapter) {
                // The diff is taken against presenter.ads before they are replaced below.
                // Assigning the new items first would diff the list against itself and dispatch no
                // updates.
                DiffUtil.calculateDiff(AdDiffCallback(presenter.ads, newAdItems))
                    .dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
            }
            // Branding on the ad row follows whether any new items exist.
            AdCarouselRowPresenter.setAdItemBranding(presenter.viewHolder!!, !newAdItems.isEmpty())
        }
        presenter.ads = newAdItems
        // Focus returns to the menu row only when the caller asks for it.
        if (resetFocus) {
            resetFocus()
        }

        // Clear out the background if the promotion is no longer available
        if (adCarouselItems.items.isEmpty()) {
            backgroundColor = Color.WHITE
            // Requires an attached context.
            val ctx: Context = context!!
            adsRowView!!.background = ctx.resources
                .getDrawable(R.drawable.branding_view_background, ctx.theme)
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        /**
         * Debug log under the "MenuFragment" tag.
         */
        fun logMessage(message: String) {
            Logger2.getInstance().debug("MenuFragment", message)
        }
    }
}
