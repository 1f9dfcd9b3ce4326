package com.symerex.client.connect.tv.profile

import app.callbacks.ActionCallback
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.settings.profiles.DefaultProfileMenuFragment
import com.symerex.client.connect.tv.settings.profiles.SelectProfileFragment
import app.tv.mainnav.MainNavFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Follows the profile selection of the signed-in account on TV. Once a profile is picked,
 * [onProfileSelected] runs and the picker gives way to the main menu; while the account needs a
 * pick, the profile picker is shown, whose switch to the chosen profile marks the pick
 * ([pickListener]).
 */
class ProfileSelectionController(
    val profileManager: ProfileManager,
    val navigator: UiFragmentNavigator,
    val host: TvControllerFragment,
    val onProfileSelected: ActionCallback
) {

    /** The selection state the controller follows. */
    class Model(private val profileManager: ProfileManager) {
        /** The subscription to the selection status, while started. */
        var subscription: Disposable? = null

        /** The last selection status seen; null before the first one. */
        var selection: Boolean? = null

        /** Whether a profile is picked, or the signed-in account has one profile, which needs no pick. */
        fun isProfileSelected(): Boolean = profileManager.isProfileSelected || profileManager.loadedProfiles.size == 1
    }

    val model = Model(profileManager)

    /**
     * Told by the picker once the chosen profile is the active one: marks it as picked (and as the
     * one last signed in with), as the phone's profile selection does.
     */
    val pickListener = object : DefaultProfileMenuFragment.ProfileSwitchListener {
        override fun onProfileSwitched() {
            profileManager.clearLastLoggedInProfile()
            ProfileManager.setLastLoggedInProfile()
            profileManager.setProfileSelected(true)
        }
    }

    /** Starts following the selection status; a running subscription is replaced. */
    fun start() {
        model.subscription?.dispose()
        model.subscription = profileManager.profileSelectionStatusObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { selected ->
                model.selection = selected
                if (selected) {
                    onProfileSelected.invoke()
                    if (navigator.currentFragment is SelectProfileFragment) {
                        navigator.replaceUiFragment(MainNavFragment())
                    }
                } else if (profileManager.isProfileSelectionNeeded) {
                    navigator.replaceUiFragment(SelectProfileFragment().apply { switchListener = pickListener })
                }
            }
    }
}
