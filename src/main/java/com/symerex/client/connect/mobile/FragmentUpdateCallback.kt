/*
 * Acts as a LiveData observer whose `caseId` picks both the target type and the handler. Case 0
 * rebuilds MainActivity's tab bar from menu items. It then picks scrollable or fixed tabs,
 * depending on whether the measured tab strip fits the screen. Case 1 shows a retryable alert when
 * the recording manager fails to load. Every other `caseId` swaps the recently watched section
 * into a RecordedFragment. The `tabMgr` set in case 0 is the same field that
 * UiEventCallback.onError later reads.
 */
package com.symerex.client.connect.mobile

import app.loginalert.BaseAlert
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.mobile.recordings.screens.RecordedFragment
import com.symerex.client.connect.mobile.recordings.screens.RecordingErrorListener
import app.loginalert.ErrorListener
import tabsetup.TabSetup
import tabs.ManageTabs

/**
 * @class FragmentUpdateCallback
 * @brief Observes data changes and updates the UI of [target].
 * [caseId] selects which target and handler are used.
 *
 */
class FragmentUpdateCallback(@JvmField val target: Any, @JvmField val caseId: Int) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (caseId) {
            0 -> (target as MainActivity).run f@{
                Logger2.getInstance().debug("MainActivity", "Menu items updated!")
                val menuItems = p0 as List<MenuItem>

                val context = applicationContext
                val tabData = ArrayList<ManageTabs.TabItem>()
                // Menu order is kept. Each of the five known ids becomes a tab, with fixed tag
                // strings and numeric ids. Unknown ids are logged and skipped, and repeated ids
                // are not removed, so they give repeated tabs.
                for (item in menuItems) {
                    val resources = context.resources

                    val tabItem: ManageTabs.TabItem? = when (item.id) {
                        "movies" -> {
                            val label = resources.getString(2132018153)
                            val itemName = resources.getString(2132018404)
                            val accessibilityDesc = resources.getString(2132018274)

                            ManageTabs.TabItem(label, "movies_menu", "accessibility_movies_menu", itemName, 2131428338, 2131231229, accessibilityDesc)
                        }

                        "dvr" -> {
                            val label = resources.getString(2132017617)
                            val itemName = resources.getString(2132018385)
                            val accessibilityDesc = resources.getString(2132018265)

                            ManageTabs.TabItem(label, "dvr_menu", "accessibility_dvr_menu", itemName, 2131427801, 2131231211, accessibilityDesc)
                        }

                        "home" -> {
                            val label = resources.getString(2132017913)
                            val itemName = resources.getString(2132018394)
                            val accessibilityDesc = resources.getString(2132018270)

                            ManageTabs.TabItem(label, "home_menu", "accessibility_home_menu", itemName, 2131428043, 2131231219, accessibilityDesc)
                        }

                        "guide" -> {
                            val label = resources.getString(2132018007)
                            val itemName = resources.getString(2132018397)
                            val accessibilityDesc = resources.getString(2132018271)

                            ManageTabs.TabItem(label, "guide_menu", "accessibility_guide_menu", itemName, 2131428187, 2131231216, accessibilityDesc)
                        }

                        "shows" -> {
                            val label = resources.getString(2132018964)
                            val itemName = resources.getString(2132018428)
                            val accessibilityDesc = resources.getString(2132018289)

                            ManageTabs.TabItem(label, "shows_menu", "accessibility_shows_menu", itemName, 2131428747, 2131231251, accessibilityDesc)
                        }

                        else -> null
                    }
                    if (tabItem != null) {
                        // The match ignores case, so "ICON" or "Icon" also sets hasIcon. A null
                        // display_element gives false.
                        tabItem.hasIcon = "icon".equals(item.display_element, true)
                        tabData.add(tabItem)
                        continue
                    }
                    Logger2.getInstance().debug("FragmentTabsComponent", "Ignoring Menu ID: " + item.id)
                }

                val tabItemList = ManageTabs(context, tabData)

                // tabMgr is stored before the adapter and TabSetup are wired, so the tab manager
                // is in place before the pager and tabs use it.
                tabMgr = tabItemList
                val adapterFragment = TabSetupAdapter(this@f, supportFragmentManager, tabItemList)
                contentViewPager!!.adapter = adapterFragment
                TabSetup.setupTabs(tabHost, contentViewPager, tabItemList, 2131624382)

                // Getting the width of the tablayout
                tabHost?.run {
                    tabMode = TabLayout.MODE_SCROLLABLE

                    // Measuring with UNSPECIFIED gives the width the tabs want in scrollable mode,
                    // unconstrained by the parent.
                    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val layoutWidth = measuredWidth

                    val displayMetrics = DisplayMetrics()
                    val wm = this@f.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.defaultDisplay.getMetrics(displayMetrics)

                    // Tablets compare against the longer screen side and phones against the
                    // shorter, so rotation does not change the result. For example, a 1080x2400
                    // phone uses 1080, and a 1600x2560 tablet uses 2560. Tabs needing 900px on
                    // that phone become fixed and filled; tabs needing 1200px stay scrollable.
                    val width = if (AppManager.isTablet()) displayMetrics.widthPixels.coerceAtLeast(displayMetrics.heightPixels) else displayMetrics.widthPixels.coerceAtMost(displayMetrics.heightPixels)

                    // Changing width of the layout to match_parent and tabMode to fixed
                    if (layoutWidth < width) {
                        tabMode = TabLayout.MODE_FIXED
                        tabGravity = TabLayout.GRAVITY_FILL
                        val params = layoutParams
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams = params
                    }
                }
            }
            // A null LoadError means no error and shows nothing. Otherwise BaseAlert.dismissAll
            // runs before the new alert, whose retry is handled by a RecordingErrorListener built
            // from the same error.
            1 -> (target as ManageRecordingsFragment).run f@{
                val state = p0 as ManageRecordingsViewModel.LoadError?

                // Show an alert if an error occurred while loading the recording manager
                if (state != null) {
                    BaseAlert.dismissAll()
                    val errorMessage = "Load recording manager error: ${state.message}"
                    ErrorListener.Builder(errorMessage).run {
                        setRetryListener(RecordingErrorListener(state))
                        setContext(this@f.context)
                        show()
                    }
                }
            }
            else -> {   // Case 2
                // Acts only when the holder exists, the list is not empty and the watched row has
                // exactly 2 items. At the first watched recording, section 1 is replaced with the
                // recently watched list and position 1 is refreshed. The break makes this happen
                // at most once per change.
                val recentlyWatched = p0 as List<ContentData>
                (target as RecordedFragment).run {
                    val section = holder
                    if (section != null && recentlyWatched.isNotEmpty()) {
                        val watchedRow = section.mWatchedDataRow
                        if (watchedRow != null && watchedRow.items.size == 2) {
                            for (recentlyWatchedContentData in recentlyWatched) {
                                val isWatched = recentlyWatchedContentData.recording.is_watched
                                if (isWatched!!) {
                                    section.sections.removeAt(1)
                                    section.addRecentlyWatched(recentlyWatched)
                                    section.adapter?.notifyItemRangeChanged(1, 1, null)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
