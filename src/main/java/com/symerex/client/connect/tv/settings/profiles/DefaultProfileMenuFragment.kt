/*
 * Shows the loaded profiles as one horizontal leanback row of profile cards and switches the
 * active profile when a card is clicked. The row is built in onCreate, so alignStart,
 * highlightActive and showToast must be set before the fragment is created, as
 * SelectProfileFragment does for highlightActive. A click starts an asynchronous switch whose
 * result is delivered on the main thread to SwitchProfileObserver. That observer hides the
 * progress shown here, reports errors through showSwitchError, and either resets the UI now or
 * sets pendingRefresh so that onResume does it later.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.tv.R
import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.loginalert.ErrorListener
import app.tv.rows.PcdRowPresenter
import schedulers.SchedulerProvider
import widgets.RowPresenterConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil

class DefaultProfileMenuFragment : RowsSupportFragment(), BaseOnItemViewClickedListener<Any>, BaseOnItemViewSelectedListener<Any> {

    var uiFragmentInterface: UiFragmentNavigator? = null
    var uiActionHandler: TvControllerFragment? = null
    var alignStart = false
    var highlightActive = false
    var switchListener: ProfileSwitchListener? = null
    /**
     * Besides enabling the success toast, this flag is passed to ProfileCardPresenter as
     * largeCards and makes a click on the already active profile do nothing.
     */
    var showToast = false
    /**
     * Set by SwitchProfileObserver when a switch finishes while this fragment is not resumed;
     * onResume consumes it once.
     */
    var pendingRefresh = false

    fun populateProfiles() {

        val profileManager = AppManager.appDependencies.getProfileManager()
        val profileList = profileManager.getLoadedProfiles()

        val adminProfile = profileManager.getAdminProfile()
        val currentProfile = profileManager.getActiveProfile()
        var profileId: String = profileManager.getLastActiveProfileId()

        //if there is no last active profile then use the active one if available or admin
        if (profileId.length == 0)
            profileId = currentProfile?.profile_id ?: adminProfile?.profile_id ?: ""

        // Keeps the index of the last profile whose ID matches profileId, ignoring case, or -1
        // when none match or highlightActive is false; for profiles [a, B, c] and profileId "b"
        // the result is 1.
        val selectionIndex =
                profileList.foldIndexed(-1) { index, selectIndex, profile ->
                    if (profileId.equals(profile.profile_id, true) && highlightActive)
                        index
                    else
                        selectIndex
                }

        val presenter = ProfileCardPresenter(alignStart, profileList.size, highlightActive, showToast)

        presenter.run {
            val listRowAdapter = ArrayObjectAdapter(this)

            profileList.onEach { profile ->
                listRowAdapter.add(profile)
            }

            val header = ListRow(listRowAdapter)
            val profileCardPadding = resources.getDimension(R.dimen.profile_card_padding).toInt()
            val listRowPresenter = PcdRowPresenter(3, 0)
            listRowPresenter.alignMode = 0
            listRowPresenter.cardCount = 6
            listRowPresenter.paddingResId = R.dimen.page_margin
            listRowPresenter.itemSpacing = profileCardPadding
            listRowPresenter.selectedIndex = selectionIndex
            RowPresenterConfig.configure(listRowPresenter)

            val rootAdapter = ArrayObjectAdapter(listRowPresenter)
            rootAdapter.add(header)

            // Assigning a new adapter replaces any rows shown before, so calling populateProfiles
            // again rebuilds the whole row from the profile manager's current list.
            adapter = rootAdapter
        }
    }

    fun showSwitchError(e: Throwable) {
        // Does nothing once the fragment is detached and activity is null; otherwise it logs the
        // error with the current network state and shows an alert with default settings bound to
        // the activity.
        activity?.apply {
            Logger2.getInstance().debug("NET003DEBUG",
                    "DefaultProfileMenuFragment error in switchProfile: {}, network " + "connected: {}", e, NetworkUtil.isConnected(context))
            val alert = ErrorListener.Builder("DefaultProfileMenu: Switch profile error: $e")
            alert.applyDefaults()
            alert.setContext(this@apply)
            alert.show(this@apply)
        }
    }

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Any?) {
        val rowHolder = row as Row?
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any, rowViewHolder: RowPresenter.ViewHolder?, row: Any?) {
        val rowHolder = row as Row?
        val fragmentInterface = uiFragmentInterface
        // Clicks are ignored until uiFragmentInterface is set.
        if (fragmentInterface != null) {
            val userSelectedProfile = item as Profile
            val currentProfile = AppManager.appDependencies.getProfileManager().getActiveProfile()

            // A missing active profile is reported as a switch error; otherwise the switch runs
            // unless showToast is on and the clicked card is already the active profile.
            if (currentProfile == null) {
                showSwitchError(IllegalStateException("Active profile shouldn't be null here"))
            } else if (!showToast || currentProfile.profile_id != userSelectedProfile.profile_id) {

                val uiController = uiActionHandler
                // The progress stays visible until SwitchProfileObserver hides it in either
                // onSuccess or onError.
                uiController?.showProgressAndKeepScreenOn()

                // observeOn moves the result to the main thread, so the observer can touch views
                // and fragment state.
                AppManager.appDependencies.getProfileManager().switchActiveProfileSingle(userSelectedProfile.profile_id).observeOn(SchedulerProvider.mainThread()).subscribe(SwitchProfileObserver(this))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.onItemViewClickedListener = this
        this.onItemViewSelectedListener = this
        populateProfiles()
        val request = AppManager.features.getAccessibility()
        request.announce(AppManager.context.getString(R.string.action_bar_title_for_profile_selection))
    }

    override fun onResume() {
        super.onResume()
        // Performs the UI reset deferred by SwitchProfileObserver, clearing the flag first so the
        // reset runs once per switch.
        if (pendingRefresh) {
            pendingRefresh = false
            uiFragmentInterface?.resetAndShowUi()
        }
    }

    /**
     * Called by SwitchProfileObserver after each successful switch, whether or not the UI reset
     * was deferred.
     */
    interface ProfileSwitchListener {
        fun onProfileSwitched()
    }
}
