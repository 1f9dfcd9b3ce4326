/*
 * Shows the recordings screen inside a tab, but only while that tab is visible and the account is
 * not migrated; for a migrated account it opens a MigrationUpgradeDialog instead. Visibility
 * arrives through setUserVisibleHint, which acts only when the hint changes from lastVisibleHint:
 * a hide after resume removes the child fragment, and a show after start adds it or opens the
 * dialog. onViewCreated covers a tab that is already visible when its view is built. Screen name,
 * tab selection and actions are passed to the child while one is held and are dropped otherwise.
 */
package com.symerex.client.connect.mobile.recordings.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.R
import app.ui.MigrationUpgradeDialog

/**
 * Parent fragment of [ManageRecordingsFragment]; shows the migration dialog instead
 * of the recordings when the account has been migrated.
 */
class ManageRecordingsContainerFragment : BaseFragment() {

    /**
     * Set when showRecordingsFragment creates a child and cleared when the tab hides; while it is
     * null, selectTab and onAction do nothing.
     */
    var recordingsFragment: ManageRecordingsFragment? = null

    /** Last visibility hint seen, so that only changes are handled. */
    var lastVisibleHint: Boolean = userVisibleHint

    /**
     * Falls back to the class name while no child is held, for example after the tab has been
     * hidden.
     */
    override fun getScreenName() = recordingsFragment?.getScreenName() ?: "ManageRecordingsContainerFragment"

    override fun selectTab(tabId: String?) {
        recordingsFragment?.selectTab(tabId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.unity_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the recordings right away if the tab is already visible.
        if (userVisibleHint && !showMigrationDialogIfNeeded()) {
            // The migration check runs only for a visible tab, and recordings are added only when
            // it returns false.
            showRecordingsFragment()
        }
    }

    override fun onAction(action: String?) {
        recordingsFragment?.onAction(action)
    }

    fun showRecordingsFragment() {
        val fragmentManager = childFragmentManager
        // Looking up the container first keeps repeated calls from stacking a second child; if a
        // child already exists, recordingsFragment is left unchanged.
        if (fragmentManager.findFragmentById(R.id.primaryRecordingsFragment) == null) {
            // The field is set before the commit, and commit runs asynchronously, so forwarded
            // calls reach the new instance even before it is attached.
            val fragment = ManageRecordingsFragment().also { recordingsFragment = it }
            fragmentManager.commit {
                replace(R.id.primaryRecordingsFragment, fragment)
            }
        }
    }

    /**
     * Returns true only when the profile is migrated and an activity is attached, which is when
     * the dialog is shown. A migrated profile with no activity returns false, so callers then add
     * the recordings. Both dialog callbacks send MainActivity's pager back to previousItem, which
     * leaves this tab.
     */
    fun showMigrationDialogIfNeeded(): Boolean {
        val isUnityMigrated = AppManager.profileManager.isUnityMigrated()
        if (!isUnityMigrated) {
            return false
        }
        val activity: FragmentActivity? = activity
        if (activity != null) {
            MigrationUpgradeDialog(activity, {
                if (activity is MainActivity) {
                    activity.tabViewPager.setCurrentItem(activity.previousItem)
                }
            }, {
                if (activity is MainActivity) {
                    activity.tabViewPager.setCurrentItem(activity.previousItem)
                }
            }).show()
            return true
        }
        return false
    }

    /** Removes the recordings fragment when the tab gets hidden and shows it again when the tab gets visible. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Repeated hints are ignored; for example, true followed by true handles only the first.
        if (lastVisibleHint != isVisibleToUser) {
            lastVisibleHint = isVisibleToUser

            val log = Logger2.getInstance()
            val msg = "Container visibility = $isVisibleToUser state=${lifecycle.currentState.name}"
            log.debug("ManageRecordingsContainerFragment", msg)

            // Removal happens only from RESUMED onward. lastVisibleHint is still updated before
            // this check, so a hide that arrives earlier is not retried later.
            if (!isVisibleToUser && lifecycle.currentState >= Lifecycle.State.RESUMED) {
                recordingsFragment = null
                val fragmentManager = childFragmentManager
                val existingFragment = fragmentManager.findFragmentById(R.id.primaryRecordingsFragment)
                if (existingFragment != null) {
                    Logger2.getInstance().debug("ManageRecordingsContainerFragment", "Remove primary fragment: $existingFragment")
                    recordingsFragment = null
                    childFragmentManager.commit {
                        remove(existingFragment)
                    }
                }
            } else if (isVisibleToUser && (lifecycle.currentState >= Lifecycle.State.STARTED)) {
                if (!showMigrationDialogIfNeeded()) {
                    showRecordingsFragment()
                }
            }
        }
    }
}
