/*
 * Hosts the app's main tabbed navigation: a view pager and tab layout, whose pages come from the
 * tab manager and are tracked by tag and index. onPageSelected keeps the selected tag, the EPG
 * active state, referrer logging and a network check in step with the visible page. The lifecycle
 * methods share state: onPause stamps a pause time that onStart compares against to refresh every
 * page. onStart also rewires the session helper's login and profile handling. Logging out restarts
 * into MainShellActivity, and the back key needs a second press to leave.
 */
package com.symerex.client.connect.mobile

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.ui.CustomSwipeViewPager
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.movies.MoviesFragment
import com.symerex.client.connect.mobile.shows.ShowsFragment
import com.symerex.client.util.NetworkUtil
import app.dispatch.SwitchCallback
import app.loginalert.ErrorListener
import app.playback.ActionRunnable3
import schedulers.SchedulerProvider
import session.SessionHelper
import tabs.ManageTabs
import tabs.TabViewBinder
import viewmodels.MainViewModel

/**
 * Main activity screen of the app, includes main navigation
 */
open class MainActivity : FragmentTabsActivity(), ViewPager.OnPageChangeListener {

    /**
     * Stays 0 until onPause sets it. onStart compares it with the same value to tell whether a
     * pause has happened.
     */
    private var pauseMarker = 0
    /**
     * Wall-clock milliseconds at the last onPause. onStart resets it to 0 when it finishes.
     */
    private var pausedAt = 0L
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    private var lastPageIndex = 0
    private var sessionHelper: SessionHelper? = null
    /**
     * Set by the first back press and cleared in onResume. While it is true, the next back press
     * leaves the screen.
     */
    var backPressedOnce = false
    var exitToast: Toast? = null
    /**
     * The page index before the latest selection. It is not updated when the page being left is
     * the recordings container.
     */
    var previousItem = 0

    private val loginController: LoginController = AppManager.appDependencies.getLoginController()
    private val epgManager: EpgDmaManager = AppManager.appDependencies.getEpgDmaManager()
    /**
     * Registered in onCreate and unregistered in onDestroy. On logout it starts MainShellActivity
     * and finishes this activity, so the main tabs are never left showing for a logged-out user.
     */
    private val loginListener: LoginListener = object : LoginListener {
        override fun onLoggedIn() {}

        override fun onLoggedOut() {
            val activity = this@MainActivity
            val applicationContext = activity.applicationContext
            activity.startActivity(Intent(applicationContext, MainShellActivity::class.java))
            activity.finish()
        }
    }

    override fun getHostActivity(): MainActivity = this

    companion object {
        private val initialPage = 0
    }

    override fun getDefaultTabTitle(): String {
        return getString(2132018394)
    }

    /**
     * Binds the view pager and the tab layout of this screen.
     */
    override fun bindViews() {
        viewPager = findViewById<CustomSwipeViewPager>(R.id.viewpager)
        tabLayout = findViewById<TabLayout>(R.id.mtabLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val preferencesManager = PreferencesManager.getInstance()
        // The EPG-mode and first-visible-channel preferences are cleared on every creation, so
        // each new instance starts without them.
        preferencesManager.editor.remove("pref_epg_mode_enabled").commit()
        preferencesManager.editor.remove("pref_first_visible_channel_id").commit()

        val viewModelProvider = ViewModelProvider(this)
        // The events observer and the login listener are both attached before super.onCreate
        // builds the tabs.
        val mainModel = viewModelProvider.get(MainViewModel::class.java).events
        mainModel.observe(this, FragmentUpdateCallback(this, 0))
        loginController.registerListener(loginListener)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        Logger2.getInstance().debug("MainActivity", "onDestroy")
        // Teardown releases the session helper, drops the fragments map and view references, and
        // clears the static return targets of the movie and show tabs. Being static, those targets
        // would otherwise keep their values after this activity is gone.
        if (sessionHelper != null) {
            sessionHelper!!.release()
        }
        if (tabManager != null) {
            tabManager!!.fragments.clear()
        }
        viewPager = null
        tabLayout = null

        MoviesFragment.sReturnedTo = null
        ShowsFragment.sReturnedTo = null

        this.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        loginController.unregisterListener(loginListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extrasBundle = intent.extras
        // Any intent carrying the goto_featured key jumps to the first page, whatever the key's
        // value. Other intents go through the tab_to_launch lookup. setIntent makes later
        // getIntent calls return this intent.
        if (extrasBundle != null && extrasBundle.containsKey("goto_featured")) {
            viewPager.setCurrentItem(0)
            currentItem = 0
        } else {
            handleIntent(intent)
        }
        setIntent(intent)
    }

    /**
     * Shows the tab that a new intent names by its tag ("tab_to_launch"), as the page that an
     * error alert goes back to. An intent without a known tab leaves the page as it is.
     */
    private fun handleIntent(intent: Intent) {
        // Nothing changes if there is no tab manager, no tab_to_launch extra, or a tag the manager
        // does not know (index < 0).
        val tabs = tabManager ?: return
        val tag = intent.getStringExtra("tab_to_launch") ?: return
        val index = tabs.indexOfTab(tag)
        if (index < 0) {
            return
        }
        tabToLaunch = tag
        contentIndex = index
        currentItem = index
        viewPager.setCurrentItem(index, true)
    }

    override fun onPageSelected(position: Int) {
        // The previous tag is read before selectedTag is overwritten, so the log line can name
        // both tabs.
        val previousTab = getCurrentFragmentTag() // keeping track of our previous tab for logging
        if ("com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment" != selectedTag) {
            previousItem = currentItem
        }

        // The position is taken modulo the tag count. With 5 tags, position 7 selects tag index 2.
        selectedTag = tabManager!!.tags[position % tabManager!!.tags.size] as String
        currentItem = position

        val liveFragment = supportFragmentManager
                .findFragmentByTag("LANDSCAPE_GRID_VIEW_TAG") as LiveFragment?

        Logger2.getInstance().debug("MainActivity", "Tab selected: {} Previous tab: {}", getCurrentFragmentTag(), previousTab)


        // Only the live container marks the EPG active and loads the guide for its regions, after
        // consuming any pending DMA switch. Every other tab marks the EPG inactive.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment" == selectedTag) {
            updateEpg()
            epgManager.state = EpgDmaManager.EpgState.Active
            AppManager.appDependencies.getEpgRepository().loadGuide(epgManager.guideRegions)
        } else {
            epgManager.state = EpgDmaManager.EpgState.Inactive
        }

        // A visible live grid with at least one module gets all of its rows redrawn. Otherwise the
        // grid is left alone.
        if (liveFragment != null && liveFragment.userVisibleHint) {
            //if the next selected fragment is not visible nor has a grid, do nothing
            val gridAdapter = liveFragment.gridAdapter
            if (gridAdapter != null
                    && gridAdapter.modules.size > 0) {
                gridAdapter.notifyItemRangeChanged(0, gridAdapter.modules.size)
            }
        }

        lastPageIndex = viewPager.currentItem
        // Each page change clears the logged content data and records an in-app referrer, titled
        // by the selected tab, using the same modulo index as the tag.
        Logger2.getInstance().contentInfo.updateContentData(null)
        Logger2.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.value
        Logger2.getInstance().referrerInfo.ReferrerSourceTitle =
                (tabManager!!.tabItems as List<ManageTabs.TabItem>)[position % tabManager!!.tags.size].title

        logScreenView(getScreenName())

        // skipNetworkCheck is read and then cleared, so a request to skip the offline alert covers
        // only one page selection.
        if (!skipNetworkCheck && !NetworkUtil.isConnected(this.applicationContext)) {
            ErrorListener.Builder(ErrorType.NETWORK_ERROR).show()
        }
        skipNetworkCheck = false
    }

    override fun getScreenName(): String {
        val tabs = tabManager
        if (tabs != null && tabs.fragments.values.isNotEmpty()) {
            // The index of the selected tag is used as the key into the fragments map. A missing
            // fragment, or one whose screen name is null, falls back to this class's simple name.
            // With no fragments at all, the result is "".
            val indexOfTab = tabs.tags.indexOf(selectedTag)
            val baseFragment = tabs.fragments.getOrDefault(indexOfTab, null) as BaseFragment?
            return baseFragment?.getScreenName() ?: javaClass.simpleName
        }
        return ""
    }

    override fun onStart() {
        super.onStart()

        // If screen "paused" state for more than 5 minutes, notify the screens to refresh their data
        val resumedAt = System.currentTimeMillis()
        // The refresh happens only after a real pause of at least 300000 ms. For example, paused
        // at 1000000 ms and started at 1300000 ms, the difference of 300000 ms is enough, and
        // every fragment still added refreshes its data.
        if (pauseMarker == 39325 && resumedAt - pausedAt >= 5 * 60 * 1000) {
            if (null != tabManager) {
                for (fragment in tabManager!!.fragments.values) {
                    val page = fragment as BaseFragment
                    if (page.isAdded) {
                        page.refreshData()
                    }
                }
            }
        }

        // The helper is created once and reused on later starts. Its login listener is registered
        // with the login controller on every start.
        if (sessionHelper == null) {
            sessionHelper = SessionHelper(this, AppManager.appDependencies.getProfileManager(), AppManager.appDependencies.getLoginController())
        } else {
            sessionHelper!!.release()
        }

        val sHelper = sessionHelper!!
        sHelper.release()

        val listener = sHelper.loginListener
        val loginModel = sHelper.loginController
        loginModel.registerListener(listener)
        val intent = sHelper.activity.intent
        // A start flagged with the starting_for_new_session extra, or one where a profile must be
        // chosen, resets the profile selection. The extra is removed so the next start does not
        // repeat this. The listener is then called according to the current login status.
        val newSessionStarted = intent != null && intent.extras != null && intent.extras!!.getBoolean("starting_for_new_session", false)
        val profileModel = sHelper.profileManager
        if (newSessionStarted || profileModel.isProfileSelectionNeeded) {
            profileModel.setProfileSelected(false)
            intent?.removeExtra("starting_for_new_session")
            if (loginModel.loginStatus === LoginStatus.LoggedIn) {
                listener.onLoggedIn()
            } else {
                listener.onLoggedOut()
            }
        } else {
            // Any earlier dictionary subscription is disposed before a new one is made, so
            // repeated starts keep a single subscription on the main thread.
            if (sHelper.disposable != null && !sHelper.disposable!!.isDisposed) {
                sHelper.disposable!!.dispose()
            }
            sHelper.disposable = AppManager.appDependencies.getClientDictionary().loadedSubject.observeOn(SchedulerProvider.mainThread()).subscribe(SwitchCallback(sHelper, 12))
        }

        pausedAt = 0
    }

    override fun onPause() {
        super.onPause()

        /**
         * Save the current system time when the app is paused.
         * We do this so that we can refresh the screen data when the app resumes and enough
         * time has elapsed since the last pausing.
         */
        pausedAt = System.currentTimeMillis()
        pauseMarker = 39325
    }

    override fun onResume() {
        // For the five top-level tab tags, the logged content data is cleared before
        // super.onResume runs.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment" == selectedTag
                || "com.symerex.client.connect.mobile.tablet.FeaturedFragment" == selectedTag
                || "com.symerex.client.connect.mobile.shows.ShowsFragment" == selectedTag
                || "com.symerex.client.connect.mobile.movies.MoviesFragment" == selectedTag
                || "com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment" == selectedTag) {
            Logger2.getInstance().contentInfo.updateContentData(null)
        }
        super.onResume()
        Logger2.getInstance().debug("MainActivity", "MainActivity: onResume(). {}", toString())
        backPressedOnce = false
        // updateEpg consumes a pending DMA switch, but because of the short-circuit it is called
        // only while the live container is selected. The live fragment is found through the index
        // of the "live" tab title.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment" == selectedTag
                && updateEpg()) {
            val liveFragment = tabManager!!.fragments.getOrDefault(
                    tabManager!!.indexOfTitle(getString(R.string.live)),
                    null) as LiveFragment?
            liveFragment?.refreshData()
        }
    }

    /**
     * True when the guide's lineup has moved since the last look (a DMA switch was found), so the
     * live grid must be redrawn; the switch then counts as handled.
     */
    private fun updateEpg(): Boolean {
        if (epgManager.switchState == EpgDmaManager.EpgDmaSwitch.NONE) {
            return false
        }
        epgManager.switchState = EpgDmaManager.EpgDmaSwitch.NONE
        return true
    }

    override fun getOnErrorListener(): ErrorListener.Callback {
        return UiEventCallback(this, 0)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("Values=[mCurrentItem=" + currentItem + ", mCurrentFragmentTag=" + this.getCurrentFragmentTag() + "]")
        return builder.toString()
    }

    override fun onPageScrolled(i: Int, f: Float, i1: Int) {
        // do nothing (abstract method impl)
    }

    @SuppressLint("NewApi")
    override fun onPageScrollStateChanged(i: Int) {
        // do nothing (abstract method impl)
    }

    override fun onBackPressed() {
        val drawer = drawerLayout
        if (drawer != null) {
            // An open drawer takes the back press: it is closed and the press goes no further.
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawers()
                return
            }
        }

        // The first press shows the exit toast and posts a runnable to run after 3000 ms. A later
        // press while the flag is still set cancels the current toast and falls through to the
        // default back behaviour.
        if (!backPressedOnce) {
            backPressedOnce = true

            exitToast = ToastHelper.show(applicationContext, AppManager.appDependencies.getClientDictionary().getString(R.string.main__exit_toast))
            val handler = Handler()
            handler.postDelayed(ActionRunnable3(this, 10), 3000)
        } else {
            if (null != ToastHelper.currentToast) {
                ToastHelper.currentToast.cancel()
            }
            ToastHelper.currentToast = null
            super.onBackPressed()
        }
    }

    /**
     * Refreshes all tabs and their tab icons.
     */
    override fun refreshUI(refresh: String) {
        if (null != tabManager) {
            // refresh all tabs
            for (frag in tabManager!!.fragments.values) {
                (frag as BaseFragment).refresh(refresh)
            }
            // refresh tab icons
            val tvb = TabViewBinder(AppManager.appDependencies.getClientDictionary(), AppManager.appDependencies.getProfileManager())
            val tabs = tabManager
            val tabLayout = this.tabLayout
            if (null != tabs && null != viewPager && null != tabLayout) {
                // Only tabs whose custom view has the tab_item id are re-bound. Tab position i
                // indexes tabItems directly, so the tab layout and the tab items must be in the
                // same order.
                val tabCount = tabLayout.tabCount
                for (i in 0 until tabCount) {
                    val tab = tabLayout.getTabAt(i)
                    val v = tab?.customView
                    if (null != v && R.id.tab_item == v.id) {
                        val tabItem = (tabs.tabItems as List<ManageTabs.TabItem>)[i]
                        tvb.bind(tabItem, v, tabLayout)
                    }
                }
            }
        }
    }

    /**
     * When an action bar is present, the home button is enabled and the bar is shown after the
     * base toolbar setup.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.show()
        }
    }
}
