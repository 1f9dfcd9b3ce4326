package tasks

import app.tv.mainnav.MainNavFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle

/**
 * Runnable of a screen's delayed exit; [kind] selects the screen. Kind 24: BACK held on the main
 * nav's menu row for the exit delay (the main nav posts it on BACK down and removes it on BACK up)
 * leaves the app; the release of the key that follows is then taken as handled.
 */
class ExitRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            24 -> {
                val fragment = target as MainNavFragment
                fragment.exitPending = false
                fragment.backHandled = true
                MainNavFragment.logMessage("Back held: exiting the app")
                AppLifecycle.exit(AppManager.lifecycle)
            }
        }
    }
}
