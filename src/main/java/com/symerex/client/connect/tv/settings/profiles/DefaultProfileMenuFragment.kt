package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import androidx.leanback.app.k_2
import androidx.leanback.widget.D_2
import androidx.leanback.widget.H_2
import androidx.leanback.widget.K_2
import androidx.leanback.widget.M
import androidx.leanback.widget.f_2
import androidx.leanback.widget.x_2
import alerts.ErrorAlert
import app.tv.rows.PcdRowPresenter
import rx.SchedulerProvider
import widgets.RowPresenterConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil

/**
 * Lists the loaded profiles in one row. Clicking a card switches the active profile.
 */
class DefaultProfileMenuFragment : k_2(), f_2, D_2 {

    var uiFragmentInterface: UiFragmentNavigator? = null
    var uiActionHandler: TvControllerFragment? = null
    var alignStart = false
    var highlightActive = false
    var switchListener: ProfileSwitchListener? = null
    var showToast = false
    var pendingRefresh = false

    fun populateProfiles() {

        val profileManager = AppManager.services.getProfileManager()
        val profileList = profileManager.getLoadedProfiles()

        val adminProfile = profileManager.getAdminProfile()
        val currentProfile = profileManager.getActiveProfile()
        var profileId: String = profileManager.getLastActiveProfileId()

        //if there is no last active profile then use the active one if available or admin
        if (profileId.length == 0)
            // With no active or admin profile this is "", so no card matches and the selection
            // stays -1.
            profileId = currentProfile?.profile_id ?: adminProfile?.profile_id ?: ""

        // Keeps the last case-insensitive match, or -1 when highlightActive is false or nothing
        // matches. Example: ids [a, B, c] and profileId "b" give 1.
        val selectionIndex =
                profileList.foldIndexed(-1) { index, selectIndex, profile ->
                    if (profileId.equals(profile.profile_id, true) && highlightActive)
                        index
                    else
                        selectIndex
                }

        // showToast doubles as the large-cards flag, so the toast variant always uses large cards.
        val presenter = ProfileCardPresenter(alignStart, profileList.size, highlightActive, showToast)

        presenter.run {
            val listRowAdapter = androidx.leanback.widget.b_2(this)

            profileList.onEach { profile ->
                listRowAdapter.g(profile)
            }

            val header = x_2(listRowAdapter)
            val profileCardPadding = resources.getDimension(R.dimen.profile_card_padding).toInt()
            val listRowPresenter = PcdRowPresenter(3, 0)
            listRowPresenter.alignMode = 0
            listRowPresenter.cardCount = 6
            listRowPresenter.paddingResId = R.dimen.page_margin
            listRowPresenter.spacing = profileCardPadding
            // -1 here when no profile is preselected.
            listRowPresenter.selectedIndex = selectionIndex
            RowPresenterConfig.configure(listRowPresenter)

            val rootAdapter = androidx.leanback.widget.b_2(listRowPresenter)
            rootAdapter.g(header)

            o0(rootAdapter)
        }
    }

    fun showSwitchError(e: Throwable) {
        // Runs only while attached to an activity. Otherwise the error is neither logged nor
        // shown.
        activity?.apply {
            Logger2.getInstance().debug("NET003DEBUG",
                    "DefaultProfileMenuFragment error in switchProfile: {}, network " + "connected: {}", e, NetworkUtil.isConnected(context))
            val alert = ErrorAlert.Builder("DefaultProfileMenu: Switch profile error: $e")
            alert.useDefaultStyle()
            alert.setActivity(this@apply)
            alert.show(this@apply)
        }
    }

    override fun S(itemViewHolder: H_2.a_2?, item: Any?, rowViewHolder: M.b_2?, row: Any?) {
        val rowHolder = row as K_2?
    }

    override fun b0(itemViewHolder: H_2.a_2?, item: Any, rowViewHolder: M.b_2?, row: Any?) {
        val rowHolder = row as K_2?
        val fragmentInterface = uiFragmentInterface
        if (fragmentInterface != null) {
            val userSelectedProfile = item as Profile
            val currentProfile = AppManager.services.getProfileManager().getActiveProfile()

            // A missing active profile is reported as an error rather than switching.
            if (currentProfile == null) {
                showSwitchError(IllegalStateException("Active profile shouldn't be null here"))
            } else if (!showToast || currentProfile.profile_id != userSelectedProfile.profile_id) {

                val uiController = uiActionHandler
                // SwitchProfileObserver hides this progress on both success and error.
                uiController?.showProgressAndKeepScreenOn()

                AppManager.services.getProfileManager().switchActiveProfileSingle(userSelectedProfile.profile_id).h(SchedulerProvider.mainThread()).a(SwitchProfileObserver(this))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.x0(this)
        this.y0(this)
        populateProfiles()
        val request = AppManager.uiServices.getAnnouncer()
        request.announce(AppManager.getAppContext().getString(R.string.action_bar_title_for_profile_selection))
    }

    override fun onResume() {
        super.onResume()
        // Set by SwitchProfileObserver when a switch finished while this fragment was not resumed.
        // The UI reset it skipped happens here.
        if (pendingRefresh) {
            uiFragmentInterface?.resetAndShowUi()
        }
    }

    interface ProfileSwitchListener {
        fun onProfileSwitched()
    }
}
