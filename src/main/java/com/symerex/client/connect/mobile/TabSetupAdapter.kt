package com.symerex.client.connect.mobile

import androidx.fragment.app.FragmentManager
import tabs.ManageTabs
import tabs.TabPagerAdapter

/**
 * The pages of the main screen's top-level tabs, hosted by [activity].
 */
class TabSetupAdapter(
    @JvmField val activity: FragmentTabsActivity,
    fragmentManager: FragmentManager,
    tabs: ManageTabs
) : TabPagerAdapter(fragmentManager, tabs)
