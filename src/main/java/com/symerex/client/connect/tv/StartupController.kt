package com.symerex.client.connect.tv

import androidx.fragment.app.FragmentActivity
import app.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.tasks.SignInTask
import com.symerex.client.connect.tv.profile.ProfileSelectionController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import logindata.LoginDataEventHandler
import java.util.concurrent.CancellationException

/**
 * Drives the TV app's start for the login state: signed out, it starts the sign-in
 * ([LoginController.logUserIn], [signIn]); signed in, it [refresh]es the profile selection, the purchase
 * state and the emergency alert poll. [subscription] is the sign-in under way.
 */
class StartupController(
    val activity: FragmentActivity?,
    val navigator: UiFragmentNavigator,
    val background: BackgroundPlaybackFragment,
    val profileSelectionController: ProfileSelectionController,
    val loginController: LoginController,
    val loginDataHandler: LoginDataEventHandler,
    val purchaseFlowHandler: PurchaseFlowHandler
) {

    var subscription: Disposable? = null

    val loginListener = object : LoginListener {
        override fun onLoggedIn() {
            refresh(true)
            // The screen on top is told on the main thread (the sign-in ends on an io thread). A
            // deep link that came before the sign-in ended (kept in the activity's intent) opens
            // now, as on a resume of the controller.
            AndroidSchedulers.mainThread().scheduleDirect {
                navigator.currentFragment?.onLoginStateChanged(true)
                navigator.tvController?.takeIf { it.isResumed }?.onResumeFragments()
            }
        }

        override fun onLoggedOut() {
            navigator.tvController?.easAlertManager?.stopPolling()
            signIn()
        }
    }

    /**
     * Starts the sign-in. A failed one, but for a sign-in screen left without credentials, shows
     * the sign-in error alert ([SignInTask.showError]), whose OK asks for the credentials again.
     */
    fun signIn() {
        subscription?.dispose()
        subscription = loginController.logUserIn(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error ->
                Logger2.getInstance().error(TAG, "sign-in failed: $error")
                if (error !is CancellationException) {
                    SignInTask.showError(loginController, error) { again -> if (again) signIn() }
                }
            })
    }

    /**
     * Starts the purchase state's periodic refresh and the poll of the emergency alerts of the
     * profile's area (on the main thread: [TvControllerFragment.startAlertPolling]) and, when
     * [force] is set or no profile is selected yet, follows the profile selection anew. The media
     * session's init parameters are made for the signed-in profile, as the phone's startup makes them.
     */
    fun refresh(force: Boolean) {
        activity?.let { AndroidSchedulers.mainThread().scheduleDirect { AppManager.lifecycle.sessionInitTask(it).execute() } }
        purchaseFlowHandler.startPeriodicRefresh()
        AndroidSchedulers.mainThread().scheduleDirect { navigator.tvController?.startAlertPolling() }
        if (force || !profileSelectionController.model.isProfileSelected()) {
            profileSelectionController.start()
        }
    }

    companion object {
        private const val TAG = "StartupController"
    }
}
