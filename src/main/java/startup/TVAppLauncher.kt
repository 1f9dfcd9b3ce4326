package startup

import androidx.fragment.app.FragmentActivity

/**
 * The activity the TV launcher starts to bring the app up. [appNeedsLaunch] stays set until the
 * main screen has been launched once, so a repeated error does not launch it twice.
 */
class TVAppLauncher : FragmentActivity() {
    @JvmField
    var appNeedsLaunch: Boolean = true
}
