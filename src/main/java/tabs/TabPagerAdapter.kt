package tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of a tabbed screen: one per tab of [tabs], each the tab's fragment, titled with the tab's
 * label.
 */
open class TabPagerAdapter(fragmentManager: FragmentManager, @JvmField val tabs: ManageTabs) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = tabs.getFragment(position)

    override fun getCount(): Int = tabs.count

    override fun getPageTitle(position: Int): CharSequence = tabs.items[position].label
}
