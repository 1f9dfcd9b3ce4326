package session

import android.app.Activity
import android.content.Intent
import app.tasks.ActivityNavigator
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.MainShellActivity
import io.reactivex.rxjava3.disposables.Disposable
import navigation.ModulePathResolver
import tasks.Task

/**
 * Follows the session of [activity] (the main screen) while it is started: once logged in, a
 * profile is asked for when one must be chosen; once logged out, the app starts over at
 * MainShellActivity. MainActivity registers [loginListener] with [loginController] on start and
 * keeps its localization subscription in [disposable]; [release] undoes both.
 */
class SessionHelper(
    @JvmField val activity: Activity,
    @JvmField val profileManager: ProfileManager,
    @JvmField val loginController: LoginController
) {
    /** The subscription to localization updates made on start; disposed by [release]. */
    @JvmField
    var disposable: Disposable? = null

    @JvmField
    val loginListener: LoginListener = object : LoginListener {
        override fun onLoggedIn() {
            if (profileManager.isProfileSelectionNeeded) {
                ActivityNavigator.navigate(activity, ModulePathResolver.getProfileSelectionPath())
            }
        }

        override fun onLoggedOut() {
            activity.startActivity(Intent(activity.applicationContext, MainShellActivity::class.java))
            activity.finish()
        }
    }

    /** Set once the sync after sign-in has been queued, so it is queued once for the screen. */
    @JvmField
    var syncStarted: Boolean = false

    /**
     * The sync after sign-in: the account's profiles are loaded again from the profile service
     * (the active one stays active); a failed load is logged.
     */
    inner class SyncTask : Task {
        override fun start() {
            profileManager.loadProfilesCompletable(profileManager.activeProfileId)
                .subscribe({}, { ProfileManager.logRefreshError(it) })
        }
    }

    /** Stops listening to the login state and drops the localization subscription. */
    fun release() {
        loginController.unregisterListener(loginListener)
        disposable?.dispose()
        disposable = null
    }

    companion object {
        /** Readies a sync after sign-in: it is logged before the sync's queue starts. */
        @JvmStatic
        fun prepare() {
            Logger2.getInstance().debug("SessionHelper", "preparing the sync after sign-in")
        }
    }
}
