package app.connect.factories

import app.zenlabex.ZenlaBexChecker
import com.symerex.client.connect.core.AppManager

/**
 * The app's Android-side components that the sign-in and sign-out steps reach through
 * AppDependencies.androidComponents(): each is made on first use, then the same one is handed out.
 */
class AndroidComponents {

    private var zenlaBexChecker: ZenlaBexChecker? = null

    /** Checks the device's IP again on each network connect; made over the app's network manager. */
    @Synchronized
    fun zenlaBexChecker(): ZenlaBexChecker =
        zenlaBexChecker ?: ZenlaBexChecker(AppManager.appDependencies.getNetworkManager()).also { zenlaBexChecker = it }
}
