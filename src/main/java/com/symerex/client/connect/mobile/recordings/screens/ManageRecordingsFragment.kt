/*
 * Builds the tabbed recordings screen. onCreateView makes two fixed tab items plus up to two more
 * chosen by ClientUtils flags, wraps them in ManageTabs and passes them with the view and the
 * child manager to ModuleFactory. That binding's parts are read by position: second is the tab
 * model, third the pager, fourth the TabLayout. A ManageRecordingsViewModel scoped to this
 * fragment drives loading visibility, header texts, swiping and tab selection through LiveData
 * observers, and it is refreshed on every resume and on the refresh action. screenName follows the
 * selected page so that screen views are logged under the tab's name.
 */
package com.symerex.client.connect.mobile.recordings.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.di.ModuleFactory
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.ui.CustomSwipeViewPager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.FragmentUpdateCallback
import tabs.ManageTabs
import tabs.TabPagerAdapter
import tabsetup.TabSetup
import java.util.ArrayList

class ManageRecordingsFragment : BaseFragment() {

    // Lifecycle owner of the view model observers.
    val self: ManageRecordingsFragment? = this
    val appComponent = AppManager.clientDictionary
    var tabs : List<ManageTabs.TabItem> = emptyList()

    // The name of the shown tab's screen; onCreateView and onPageSelected set it.
    private var screenName = ""

    /**
     * Created in onCreate with this fragment as owner, so fragments that ask their parent's
     * ViewModelProvider for this class receive the same instance.
     */
    lateinit var viewModel: ManageRecordingsViewModel
    /**
     * Null before onCreateView and after onDestroyView; selectTab and the observers then touch
     * nothing.
     */
    var tabHolder: TabHolder? = null

    override fun getScreenName(): String = screenName

    override fun selectTab(tabId: String?) {
        tabHolder?.pagerBinding?.apply {
            // A negative index, such as for an unknown or null id, leaves the current page
            // unchanged.
            val index = (second as ManageTabs).indexOfTab(tabId)
            if (index > -1) {
                (third as CustomSwipeViewPager).currentItem = index
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ManageRecordingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = requireContext()
        val contentView = inflater.inflate(R.layout.manage_recordings_layout, container, false)

        // Matches the first tab, which is shown first. onPageSelected only updates the name on
        // later page changes.
        screenName = "Manage Recordings/Recorded"

        // Insertion order is page order. With both flags off there are two pages, Recorded at 0
        // and Scheduled at 1; with only soft delete on, Deleted becomes page 2.
        tabs = ArrayList<ManageTabs.TabItem>().apply {
            add(ManageTabs.TabItem(
                ctx.getString(2132018807),
                "recorded_tab_title",
                "",
                ctx.getString(2132018422),
                2131427798,
                -1,
                ctx.getString(2132018284)
            ).apply {
                // Inside apply this sets the tab item's own screenName, which onPageSelected reads
                // back.
                screenName = "Manage Recordings/Recorded"
            })
            add(ManageTabs.TabItem(
                ctx.getString(2132018888),
                "scheduled_tab_title",
                "",
                ctx.getString(2132018425),
                2131427800,
                -1,
                ctx.getString(2132018286)
            ).apply {
                screenName = "Manage Recordings/Scheduled"
            })
            if (ClientUtils.isDndTaggingEnabled()) {
                add(ManageTabs.TabItem(
                    ctx.getString(2132018878),
                    "saved_tab_title",
                    "",
                    ctx.getString(2132018424),
                    2131427799,
                    -1,
                    ctx.getString(2132018285)
                ).apply {
                    screenName = "Manage Recordings/Recorded"
                })
            }
            if (ClientUtils.isSoftDeleteEnabled) {
                add(ManageTabs.TabItem(
                    ctx.getString(2132017539),
                    "deleted_tab_title",
                    "",
                    ctx.getString(2132018372),
                    2131427797,
                    -1,
                    ctx.getString(2132018255)
                ).apply {
                    screenName = "Manage Recordings/Deleted"
                })
            }
        }

        val childFragMgr = childFragmentManager
        val tabsModel = ManageTabs(ctx, tabs)
        // The binding keeps the tab model, pager and tab layout, which the code below and
        // selectTab cast back from its positional fields.
        val tabBinding = ModuleFactory(contentView, childFragMgr, tabsModel)
        tabHolder = TabHolder(contentView, tabBinding)
        tabBinding.apply {
            val tabLayout = fourth as TabLayout
            tabLayout.tabMode = TabLayout.MODE_AUTO

            val adapter = TabPagerAdapter(childFragMgr, tabsModel)
            val viewPager = third as CustomSwipeViewPager
            viewPager.adapter = adapter
            // Swiping starts off; the swipeEnabled observer can turn it on later.
            viewPager.setSwipe(false)
            TabSetup.setupTabs(tabLayout, viewPager, tabsModel, R.layout.tabitem_child)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                // The position indexes ManageTabs.items, which follow the order of the tabs list.
                // Content info is cleared before the new screen view is logged, and the cast
                // requires the host to be a BaseActivity.
                override fun onPageSelected(position: Int) {
                    Logger2.getInstance().contentInfo.updateContentData(null)
                    val tabItem = ((second as ManageTabs).items as List<*>)[position] as ManageTabs.TabItem
                    val title = tabItem.screenName
                    // Update screen name
                    this@ManageRecordingsFragment.screenName = title
                    (activity as BaseActivity).logScreenView(this@ManageRecordingsFragment.screenName)
                }
            })
        }

        // self is initialised to this, so these observers are registered on every onCreateView.
        val owner = self
        if (owner != null) {
            // LOADING hides the tab area but keeps its space; any other status, including null,
            // shows it.
            viewModel.loadingStatus.observe(owner, Observer { status ->
                tabHolder?.tabContainer?.visibility = when (status) {
                    LoadingStatus.LOADING -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            })
            // The header appears only while a recording item is present and collapses otherwise.
            viewModel.recordingItem.observe(owner, Observer { recordingItem ->
                tabHolder?.header?.visibility = if (recordingItem != null) View.VISIBLE else View.GONE
            })
            // A null value counts as false, which disables swiping.
            viewModel.swipeEnabled.observe(owner, Observer { enabled ->
                (tabHolder?.pagerBinding?.third as? CustomSwipeViewPager)?.setSwipe(enabled == true)
            })
            viewModel.errorMessage.observe(owner, Observer { message ->
                tabHolder?.subtitleView?.text = message
            })
            viewModel.headerTitle.observe(owner, Observer { title ->
                tabHolder?.titleView?.text = title
            })
            viewModel.selectedTabId.observe(owner, Observer { tabId ->
                selectTab(tabId)
            })
            // Error events are passed to FragmentUpdateCallback with this fragment and the value
            // 1.
            viewModel.errorEvents.observe(owner, FragmentUpdateCallback(this, 1))
        }

        return contentView
    }

    override fun onDestroyView() {
        // Dropping the holder releases its view references; observers that fire after this find no
        // holder.
        tabHolder = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the first, so data is reloaded whenever the screen
        // returns.
        viewModel.refresh()
    }

    override fun onAction(action: String?) {
        // Only this action string triggers a refresh; calling equals on the literal also handles a
        // null action.
        when {
            "com.symerex.mobiconnect.REFRESH_UI".equals(action) -> viewModel.refresh()
        }
    }

    /**
     * Only logs the hint; showing and hiding are driven by the container fragment.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val log = Logger2.getInstance()
        val msg = "User Visible Hint = $isVisibleToUser"
        log.debug("ManageRecordings", msg)
    }

    /**
     * Each !! throws if the layout lacks that id, so a layout without these views fails in
     * onCreateView.
     */
    inner class TabHolder(contentView: View, val pagerBinding: ModuleFactory) {
        val tabContainer: View = contentView.findViewById(R.id.manageTabs)!!
        val header: View = contentView.findViewById(R.id.headerView)!!
        val titleView: TextView = header.findViewById(R.id.textView_title)!!
        val subtitleView: TextView = header.findViewById(R.id.textView_subtitle)!!
    }

}
