/*
 * Drives the TV screen stack: it builds detail screens from ContentData, then pushes, replaces,
 * pops, shows and hides them in the FragmentManager's container, and keeps the top screen in
 * currentFragment. Each push tags the fragment with the back-stack count plus one, and pops find
 * the new top by looking that depth tag up again, so tags and stack depth must stay in step.
 * Transactions go through commitTransaction, which commits at once when isStateSaved is true and
 * otherwise queues them in pendingTransactions. The loading screen over the player, the exit hint,
 * a timed screen with its timer and a bus reporting when the UI is shown are handled here too.
 */
package com.symerex.client.connect.tv

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.parental.RecordingState
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import bus.RxBus
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import shows.DetailsSeriesEpisodeFragment
import app.tv.mainnav.AnimationHost
import app.tv.mainnav.BaseProfileFragment
import app.tv.mainnav.MainNavFragment
import app.movies.MovieDetailsFragment
import movies.MovieRecordingDetailsFragment
import app.playback.LoadingFragment
import app.ui.recording.ScheduledSeriesFragment
import app.ui.recording.SeriesRecordingDetailsFragment
import search.SearchBaseFragment
import search.TextSearchFragment
import search.VoiceSearchFragment
import startup.StartupTrace
import debounce.Debouncer

class UiFragmentNavigator : AnimationHost {

    override var activity: FragmentActivity? = null
    /**
     * Must be set before any push, pop, show or hide; every method reaches it with !!.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * The screen this class treats as on top; it is updated before the commit, so it can run ahead
     * of the FragmentManager while a transaction waits in pendingTransactions.
     */
    override var currentFragment: BaseProfileFragment? = null
    var loadingFragment: LoadingFragment? = null

    /** The loading screen is the fragment over the player; it must be set before it is asked for. */
    override val playerFragment: Fragment
        get() = loadingFragment!!
    var tvController: TvControllerFragment? = null
    var epgDmaManager: EpgDmaManager? = null
    /**
     * Receives transactions from commitTransaction while isStateSaved is false; it must be
     * non-null by then.
     */
    var pendingTransactions: ArrayList<FragmentTransaction>? = null
    /**
     * Dropped by disposeLoading each time the UI is hidden or shown.
     */
    var loadingSubscription: Disposable? = null

    /**
     * A screen shown for a while: its timer's ticks (CallbackAdapter's UI_FRAGMENT_NAVIGATOR_TICK)
     * ask [TimedFragment.onError] whether it must go.
     */
    interface TimedFragment {
        fun onError(): Boolean
    }

    /**
     * The timed screen being tracked; dismissCcFragment clears it whether or not it was popped.
     */
    var ccFragment: TimedFragment? = null
    /**
     * stopCcTimer disposes and clears it; a second call does nothing because of the null-safe
     * call.
     */
    var ccTimer: Disposable? = null

    /** Closes the timed screen: popped when it is the one shown. */
    fun dismissCcFragment() {
        // Identity check: the pop happens only when the timed screen is the one on top, otherwise
        // another screen would be popped in its place.
        if (ccFragment != null && ccFragment === currentFragment) {
            popFragment(true)
        }
        ccFragment = null
    }

    fun stopCcTimer() {
        ccTimer?.dispose()
        ccTimer = null
    }

    /**
     * Gates commitTransaction, popFragment and replaceUiFragment: commits, pops and replaces
     * happen only while it is true.
     */
    var isStateSaved: Boolean = false
    var uiEnabled: Boolean = false
    var isFireTvStick: Boolean = false
    /**
     * When true, hideUi and showUi leave out the slide animations.
     */
    var skipAnimation: Boolean = false
    /**
     * Set by initialize; publishUiShown emits on the bus only while it is true.
     */
    var notifyOnShown: Boolean = false
    var rxBus: RxBus? = null
    /** Holds back bursts of navigation events; the TV controller sets it up with the navigator. */
    var debouncer: Debouncer? = null

    override fun pushFragment(fragment: BaseProfileFragment) {
        // A screen of the same class as the top one is ignored, so a repeated action does not
        // stack two copies; a new class is added over the current screen rather than replacing it.
        if (currentFragment == null || currentFragment!!.javaClass != fragment.javaClass) {
            val prevFragment = currentFragment
            currentFragment = fragment
            fragment.setNavigator(this)
            fragment.setTvController(tvController)

            fragmentManager!!.let {
                // The tag is the depth after this push: with 2 entries the new screen gets tag
                // "3", which popFragment and popBackTo later look up.
                val newStackTag = (it.backStackEntryCount + 1).toString()
                val transaction = it.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                // add keeps the previous screen in the container underneath, unlike the replace in
                // pushUiFragment.
                transaction.add(R.id.container, fragment, newStackTag)
                transaction.addToBackStack(null)
                commitTransaction(transaction)
                // backStackEntryCount still shows the old size here, since the transaction was
                // either committed asynchronously or queued.
                Logger2.getInstance().debug(TAG, "Push UI fragment {} with tag {} previous fragment {} with tag {} back stack size {}", currentFragment, newStackTag, prevFragment, prevFragment?.tag
                        ?: "NA", it.backStackEntryCount)
            }
        }
    }

    // Transactions are held back until commits are allowed again
    private fun commitTransaction(transaction: FragmentTransaction) {
        // A commit allows state loss, so no exception is raised if the activity state has already
        // been saved; when the flag is false the transaction is only added to the list.
        if (isStateSaved) {
            transaction.commitAllowingStateLoss()
        } else {
            pendingTransactions!!.add(transaction)
        }
    }

    /**
     * Maps content to the matching detail screen and fills its arguments; returns null for null
     * content and for categories with ordinal 1, 2 or 10, which get no screen.
     */
    override fun createFragment(contentData: ContentData?, bundle: Bundle?): BaseProfileFragment? {
        if (contentData == null) {
            return null
        }

        var fragment: BaseProfileFragment? = null
        val args: Bundle
        val isFromRecording: Boolean
        val assetSource: String?
        if (bundle == null) {
            args = Bundle()
            isFromRecording = false
            assetSource = null
        } else {
            // A copy of the caller's bundle, so the puts below leave the caller's bundle
            // unchanged.
            args = Bundle(bundle)
            // NavigateToRecordingDetails selects the recording variants below; network overrides
            // the source used for the display name.
            isFromRecording = args.getBoolean("NavigateToRecordingDetails")
            assetSource = args.getString("network")
        }

        val displayName = ChannelLogoLoader.getNetworkName(contentData, assetSource)
        var refId = contentData.refId
        // Starts as the category ordinal and is overridden to 7 or 8 in some branches; it is
        // stored under contenttype.
        var refType = contentData.type.ordinal
        val sharedId = contentData.getSharedRefId()
        var itemType = contentData.refType

        // Branches are chosen by the position of the content category
        when (contentData.type.ordinal) {
            // Network page: the arguments are set here and again at the end, with the reference
            // keys added.
            0 -> {
                fragment = BaseProfileFragment.newInstance("network")
                args.putString("network_title", contentData.title)
                args.putString("source_menu", "network")
                // The screen's content type: a network's page, titled with network_title.
                args.putString("source_content_type", "network")
                fragment.arguments = args
            }
            // No screen for these categories, so null is returned and no arguments are written.
            1, 2, 10 -> {
            }
            6 -> {
                // Movies get a movie details screen (the recording variant when coming from
                // recordings); anything else gets a series or episode screen.
                if (ContentData.ContentType.MOVIE == contentData.contentType) {
                    if (isFromRecording) {
                        fragment = MovieRecordingDetailsFragment()
                        fragment.contentData = contentData
                    } else {
                        fragment = MovieDetailsFragment()
                    }
                } else {
                    if (isFromRecording) {

                        // RecordingDetailsType defaults to 1, which picks series recording
                        // details; any other value picks the scheduled series screen.
                        fragment = if (args.getInt("RecordingDetailsType", 1) == 1) {
                            SeriesRecordingDetailsFragment()
                        } else {
                            ScheduledSeriesFragment()
                        }

                        fragment.setContentData(contentData)
                    } else {
                        fragment = DetailsSeriesEpisodeFragment()
                    }
                }

                // Without series data the recording's id and program id are passed. With series
                // data the reference switches to the series id and type "series", and refType
                // becomes 7 only if a series recording exists for seriesId.
                if (contentData.seriesData == null) {
                    args.putString("recordingid", contentData.recording.id)
                    args.putString("refprogramid", contentData.recording.program_id)
                } else {
                    val rootId = contentData.seriesId
                    if (rootId != null && RecordingManager.getSeriesRecording(rootId) != null) {
                        refType = 7
                    }
                    val seriesData = contentData.seriesData!!
                    refId = seriesData.id
                    itemType = "series"
                }
            }
            // Same recording or episode choice as the non-movie case above, plus the metadata root
            // id; the reference keys keep their starting values.
            5, 7 -> {
                args.putString("metaDataRootId", contentData.metadataRootId)
                if (isFromRecording) {
                    fragment = if (args.getInt("RecordingDetailsType", 1) == 1) {
                        SeriesRecordingDetailsFragment()
                    } else {
                        ScheduledSeriesFragment()
                    }
                    fragment.setContentData(contentData)
                } else {
                    fragment = DetailsSeriesEpisodeFragment()
                }

            }
            else -> when (contentData.contentType.ordinal) {
                0 -> {
                    fragment = DetailsSeriesEpisodeFragment()
                    if (StringUtils.isNotEmpty(contentData.getSharedRefId())) {
                        refId = contentData.getSharedRefId()
                        refType = 8
                        itemType = "shared_ref"
                    }
                }
                else -> {
                    fragment = MovieDetailsFragment()
                    if (StringUtils.isNotEmpty(contentData.getSharedRefId())) {
                        refId = contentData.getSharedRefId()
                        refType = 8
                        itemType = "shared_ref"
                    }
                }
            }
        }

        // Written last, so values set by a branch, such as the series id, win over the defaults;
        // displayName replaces any incoming network value.
        if (fragment != null) {
            args.putString(REF_ID, refId)
            args.putInt("contenttype", refType)
            args.putString("reftype", itemType)
            args.putString("sharedid", sharedId)
            args.putString("network", displayName)
            fragment.arguments = args
        }
        return fragment
    }

    fun disposeLoading() {
        // Only a live subscription is disposed and cleared; one that is already disposed stays
        // assigned.
        if (loadingSubscription != null && !loadingSubscription!!.isDisposed) {
            loadingSubscription!!.dispose()
            loadingSubscription = null
        }
    }

    override fun hideUi() {
        // Hides the top screen rather than removing it, so showUi can bring it back; this applies
        // only to a screen that is shown, attached to a context and dismissible. The loading
        // subscription is dropped either way.
        if (currentFragment != null && !currentFragment!!.isHidden && currentFragment!!.context != null && currentFragment!!.isDismissible()) {
            Logger2.getInstance().debug(TAG, "hideUI()")
            val transaction = fragmentManager!!.beginTransaction()
            if (!skipAnimation) {
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
            }
            transaction.hide(currentFragment!!)
            commitTransaction(transaction)
            // Marked as not seen by the user; showUi sets it back to true.
            currentFragment!!.userVisibleHint = false
        }
        disposeLoading()
    }

    fun hideLoadingFragment() {
        Logger2.getInstance().debug(TAG, "hideLoadingFragment")
        val transaction = fragmentManager!!.beginTransaction()
        // loadingFragment must be set; the hide goes through commitTransaction like any other
        // change.
        transaction.hide(loadingFragment!!)
        commitTransaction(transaction)
    }

    /**
     * Returns false without popping when the main nav screen is on top, when the stack is empty or
     * while isStateSaved is false; handleBack then hides the UI instead. async true pops at once
     * with popBackStackImmediate, and false queues popBackStack and reports true.
     */
    override fun popFragment(async: Boolean): Boolean {
        val prevFragment = currentFragment
        if (prevFragment is MainNavFragment) {
            return false
        }

        if (isStateSaved) {
            val fm = fragmentManager!!
            val curStackSize = fm.backStackEntryCount
            Logger2.getInstance().debug(TAG, "Pop: stack size before pop: {}", curStackSize)
            if (curStackSize > 0) {
                // The new top is looked up by tag before popping: with 3 entries the screen tagged
                // "2" becomes current, matching the depth tags from the push methods.
                currentFragment = fm.findFragmentByTag((curStackSize - 1).toString()) as BaseProfileFragment?
                val result: Boolean
                if (async) {
                    // popBackStackImmediate returns false when nothing was popped.
                    result = fm.popBackStackImmediate()
                } else {
                    fm.popBackStack()
                    result = true
                }
                if (result) {
                    val newStackTag = fm.backStackEntryCount.toString()
                    Logger2.getInstance().debug(TAG, "Pop: look up fragment with tag {}", newStackTag)
                    Logger2.getInstance().debug(TAG, "Pop ({}) to UI fragment {} with tag {} from fragment {} back stack size {}", result, currentFragment, currentFragment?.tag
                            ?: "", prevFragment, fm.backStackEntryCount)
                }
                return result
            } else {
                return false
            }
        } else {
            Logger2.getInstance().warn(TAG, "Can't call doPop while app is onSaveInstanceState")
            return false
        }
    }

    /** Goes back one screen, as the back key does: the current screen is popped at once. */
    override fun navigateBack() {
        popFragment(true)
    }

    /**
     * Pops everything down to and including the first back-stack entry, then takes the screen
     * tagged "0" (the tag replaceUiFragment gives when both the stack and currentFragment are
     * empty) as current and marks the EPG inactive.
     */
    fun popToFirstFragment(async: Boolean) {
        val fm = fragmentManager!!
        val curStackSize = fragmentManager!!.backStackEntryCount
        try {
            if (curStackSize > 0) {
                val backStackID = fm.getBackStackEntryAt(0).id
                if (async) {
                    // A negative id throws IllegalArgumentException, which escapes the catch below
                    // because only IllegalStateException is caught.
                    if (backStackID >= 0) {
                        fm.popBackStackImmediate(backStackID, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } else {
                        throw IllegalArgumentException("Bad id: $backStackID")
                    }

                } else {
                    fm.popBackStack(backStackID, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
            // Set even when the pop was only queued, so currentFragment can lead the
            // FragmentManager; with no screen tagged "0" it becomes null.
            currentFragment = fragmentManager!!.findFragmentByTag("0") as BaseProfileFragment?
            epgDmaManager!!.state = EpgDmaManager.EpgState.Inactive
        } catch (ex: IllegalStateException) {
            Logger2.getInstance().error(TAG, "popToFirstFragment failed: " + ex.message)
        }
    }

    fun showSearch(flowAction: FlowAction?) {
        // Does nothing when a search screen is already on top.
        if (currentFragment is SearchBaseFragment) {
            return
        }

        val isVoiceDisabled = AppManager.appDependencies.getClientConfig().isEnabled("force_voiceless_search")

        val baseFragment: BaseProfileFragment =
                if (AppManager.getAppMode().ordinal != 3) {
                    if (isVoiceDisabled) TextSearchFragment() else VoiceSearchFragment()
                } else {
                    TextSearchFragment()
                }
        flowAction?.let { baseFragment.flowAction = flowAction }
        pushUiFragment(baseFragment, true)
    }

    /** Shows [sheet], a sheet of actions, over the current screen, which stays (pushFragment); back closes it. */
    fun pushActionSheet(sheet: movies.ActionSheet) {
        pushFragment(sheet)
    }

    /**
     * Unlike pushFragment, this refreshes the on-screen display, always pushes even for the same
     * class, and replaces the container's content instead of adding to it.
     */
    override fun pushUiFragment(fragment: BaseProfileFragment?, animate: Boolean) {
        if (fragment == null) {
            Logger2.getInstance().warn(TAG, "UI Fragment is null")
            return
        }

        tvController!!.overlay.invalidateOSD()
        val prevFragment = currentFragment
        currentFragment = fragment
        fragment.setNavigator(this)
        currentFragment!!.setTvController(tvController)

        fragmentManager!!.let {
            val newStackTag = (it.backStackEntryCount + 1).toString()
            val transaction = it.beginTransaction()
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
            } else {
                // Transition 0 is no transition, so the screen appears without animation.
                transaction.setTransition(0)
            }
            val startupTracker = AppStartupSequence.tracker
            // Record when the first screen is shown during app startup
            if (StartupTrace.enabled && !startupTracker.marks.containsKey("first_screen")) {
                fragment.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_RESUME) {
                            startupTracker.markStep("first_screen")
                        }
                    }
                })
            }
            // The depth tag is computed before the commit: with 1 entry the screen gets tag "2".
            transaction.replace(R.id.container, fragment, newStackTag)
            transaction.addToBackStack(null)
            commitTransaction(transaction)
            Logger2.getInstance().debug(TAG, "Push UI fragment {} with tag {} previous fragment {} with tag {} back stack size {}",
                    currentFragment, newStackTag, prevFragment, prevFragment?.tag
                    ?: "NA", it.backStackEntryCount)
        }
    }

    fun pushFragmentImmediately(fragment: BaseProfileFragment?) {
        fragment.toString()

        pushUiFragment(fragment, false)

        // Runs committed transactions at once, so the screen is in place on return; a transaction
        // that commitTransaction queued in pendingTransactions is not run by this call.
        fragmentManager!!.executePendingTransactions()
    }

    /**
     * Called by the TV controller once it has set the navigator's fields: from then on each time
     * the UI is shown is published on the navigator's bus.
     */
    fun initialize() {
        rxBus = RxBus()
        notifyOnShown = true
    }

    fun publishUiShown() {
        disposeLoading()
        if (notifyOnShown) {
            // rxBus must be set by this point; initialize creates it together with turning the
            // flag on.
            rxBus!!.uiShown.onNext(true)
        }
    }

    override fun navigateToContent(contentData: ContentData?, args: Bundle?) {
        // Null content or a category with no screen is ignored.
        val fragment = createFragment(contentData, args)
        if (fragment != null) {
            pushUiFragment(fragment, true)
        }
    }

    /**
     * Each header view is hidden before the binder binds contentData and refreshes; then the
     * RecordingState unlock is reset and shownAt is stamped before the loading screen is shown.
     */
    fun showLoadingFragment(contentData: ContentData) {
        Logger2.getInstance().debug(TAG, "showLoadingFragment")
        loadingFragment!!.navigator = this
        loadingFragment!!.tvController = tvController
        loadingFragment!!.mPlaybackHeaderVH.logoImage.visibility = View.INVISIBLE
        loadingFragment!!.mPlaybackHeaderVH.titleText.visibility = View.INVISIBLE
        loadingFragment!!.mPlaybackHeaderVH.subtitleText.visibility = View.INVISIBLE
        loadingFragment!!.mPlaybackHeaderVH.descriptionText.visibility = View.INVISIBLE
        loadingFragment!!.mPlaybackHeaderVH.timeText.visibility = View.INVISIBLE
        loadingFragment!!.mPlaybackHeaderVH.ratingText.visibility = View.INVISIBLE
        loadingFragment!!.mPlaybackHeaderVH.progressBar.visibility = View.GONE
        loadingFragment!!.mPlaybackHeaderViewBinder.bind(loadingFragment!!.mPlaybackHeaderVH, contentData)
        loadingFragment!!.mPlaybackHeaderViewBinder.refresh(loadingFragment!!.mPlaybackHeaderVH)
        // Clears the unlock flag and the unlocked content held in RecordingState.
        RecordingState.isUnlocked = false
        RecordingState.unlockedContent = null
        loadingFragment!!.shownAt = TimeUtils.now()
        val transaction = fragmentManager!!.beginTransaction()
        transaction.show(loadingFragment!!)
        commitTransaction(transaction)
    }

    /**
     * Swaps the top screen while keeping the stack depth: with entries, the top one is popped and
     * the new screen is added under the previous screen's tag; with none, it takes the previous
     * tag or "0". Null input, or isStateSaved being false, only logs a warning.
     */
    fun replaceUiFragment(uiFragment: BaseProfileFragment?) {
        if (uiFragment == null) {
            Logger2.getInstance().warn(TAG, "UI Fragment is null")
            return
        } else if (!isStateSaved) {
            Logger2.getInstance().warn(TAG,
                    "Can't call replaceUIFragment while app is onSaveInstanceState")
            return
        }

        uiFragment.setNavigator(this)
        uiFragment.setTvController(tvController)

        val prevFragment = currentFragment
        currentFragment = uiFragment

        fragmentManager!!.let { fm ->
            val transaction = fm.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
            val stackSize = fm.backStackEntryCount
            var newStackTag: String? = "0"
            if (stackSize > 0) {
                // popBackStack is queued, so the count in the log below still shows the old size;
                // with no previous screen the top is popped and nothing is put in its place.
                fm.popBackStack()
                if (prevFragment != null) {
                    newStackTag = prevFragment.tag
                    transaction.replace(R.id.container, uiFragment, newStackTag)
                    transaction.addToBackStack(null)
                }
            } else {
                if (prevFragment != null) {
                    newStackTag = prevFragment.tag
                    transaction.replace(R.id.container, uiFragment, newStackTag)
                } else {
                    newStackTag = "0"
                    transaction.replace(R.id.container, uiFragment, newStackTag)
                }
            }
            commitTransaction(transaction)

            Logger2.getInstance().debug(TAG, "Replace UI fragment {} with fragment {} tag {} back stack size {}",
                    prevFragment, currentFragment, newStackTag, fm.backStackEntryCount)
        }
    }

    /**
     * Pops one entry at a time until the tracked screen is an instance of targetFragmentClass or
     * the stack is empty, looking up each new top by its depth tag; if no match is found,
     * currentFragment ends as the screen tagged "0" or null.
     */
    fun popBackTo(targetFragmentClass: Class<*>) {
        fragmentManager!!.let {
            var entryCount = it.backStackEntryCount
            if (entryCount == 0) return

            var fragment = currentFragment
            while (!targetFragmentClass.isInstance(fragment) && entryCount > 0) {
                it.popBackStackImmediate()
                entryCount = it.backStackEntryCount
                fragment = it.findFragmentByTag(entryCount.toString()) as BaseProfileFragment?
            }

            currentFragment = fragment
        }
    }

    fun showUiDefault() {
        showUi(false, true)
    }

    fun clearBackStackAndHide() {
        // A queued pop to the root, then the root screen, now current, is hidden.
        popToFirstFragment(false)
        hideUi()
    }

    fun resetAndShowUi() {
        popToFirstFragment(false)
        showUiDefault()
    }

    /**
     * When false, showExitHeader no longer shows the hint; hideExitHeader ignores it.
     */
    override var exitHeaderEnabled: Boolean = true

    /** The exit hint of the main menu screen, looked up in the hosting activity's views. */
    private val exitHeader: View?
        get() = activity?.findViewById(R.id.menu_fire_hint)

    override fun showExitHeader() {
        // The hint is set up (text and icon) only on Fire TV, so only there is it shown again.
        if (exitHeaderEnabled && AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            exitHeader?.visibility = View.VISIBLE
        }
    }

    override fun hideExitHeader() {
        exitHeader?.visibility = View.GONE
    }

    override fun handleBack() {
        // The root screen is never popped: back on it hides the UI so the player shows.
        if (!popFragment(true)) {
            hideUi()
        }
    }

    /**
     * Acts only when a screen exists and is hidden. Showing the main nav screen also hides the
     * loading screen. immediate uses commitNow and skips commitTransaction with its isStateSaved
     * check; otherwise commitTransaction's rules apply. Either way the screen is marked as seen
     * and the shown event is published.
     */
    override fun showUi(immediate: Boolean, animate: Boolean) {
        if (currentFragment != null && currentFragment!!.isHidden) {
            Logger2.getInstance().debug(TAG, "showUI(immediate = $immediate)")
            if (currentFragment is MainNavFragment) {
                Logger2.getInstance().debug(TAG, "MenuFragment showing. Hide Loading Fragment")
                hideLoadingFragment()
            }
            val transaction = fragmentManager!!.beginTransaction()
            if (animate && !skipAnimation) {
                // The exit animation here is slide_in_pause, where the other transactions use
                // slide_out.
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_in_pause)
            }
            if (immediate) {
                transaction.show(currentFragment!!)
                transaction.commitNow()
            } else {
                transaction.show(currentFragment!!)
                commitTransaction(transaction)
            }
            currentFragment!!.userVisibleHint = true

            publishUiShown()
        }
    }

    fun toggleUi() {
        if (currentFragment == null) {
            return
        }

        // Decides by isVisible, not isHidden: a screen that is not hidden and not yet visible goes
        // to showUiDefault, and showUi then does nothing because it checks isHidden.
        if (currentFragment!!.isVisible) {
            hideUi()
        } else {
            showUiDefault()
        }
    }

    companion object {
        private val TAG = UiFragmentNavigator::class.java.simpleName

        /**
         * Argument key under which createFragment stores the reference id.
         */
        private val REF_ID = "refid"
    }
}
