package com.symerex.client.connect.tv.profile

import app.callbacks.ActionCallback
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.settings.profiles.SelectProfileFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Follows the profile selection of the signed-in account on TV. Once a profile is picked,
 * [onProfileSelected] runs; while the account needs a pick, the profile picker is shown.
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

        fun isProfileSelected(): Boolean = profileManager.isProfileSelected
    }

    val model = Model(profileManager)

    /** Starts following the selection status; a running subscription is replaced. */
    fun start() {
        model.subscription?.dispose()
        model.subscription = profileManager.profileSelectionStatusObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { selected ->
                model.selection = selected
                if (selected) {
                    onProfileSelected.invoke()
                } else if (profileManager.isProfileSelectionNeeded) {
                    navigator.replaceUiFragment(SelectProfileFragment())
                }
            }
    }
}
