package tabsetup

import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import tabs.ManageTabs
import tabs.TabViewBinder

/**
 * Ties a tab layout to its pager and gives each tab a custom view inflated from a layout and
 * filled by [TabViewBinder].
 */
object TabSetup {
    @JvmStatic
    fun setupTabs(tabLayout: TabLayout?, viewPager: ViewPager?, tabs: ManageTabs, layoutResId: Int) {
        if (tabLayout == null) {
            return
        }
        tabLayout.setupWithViewPager(viewPager)
        val binder = TabViewBinder(AppManager.appDependencies.getClientDictionary(), AppManager.appDependencies.getProfileManager())
        val inflater = LayoutInflater.from(tabLayout.context)
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            val view = inflater.inflate(layoutResId, tabLayout, false)
            binder.bind(tabs.items[i], view, tabLayout)
            tab.customView = view
        }
    }
}
