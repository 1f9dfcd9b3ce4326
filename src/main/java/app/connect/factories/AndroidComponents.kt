package app.connect.factories

import actions.ActionRunner
import app.zenlabex.ZenlaBexChecker
import busy.BusyState
import cache.RecentsCache
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import javax.inject.Provider
import tracking.StreamTracker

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

    private var recentsCache: RecentsCache? = null

    /** The recently watched entries held in memory; sign-out clears them. */
    @Synchronized
    fun recentsCache(): RecentsCache = recentsCache ?: RecentsCache().also { recentsCache = it }

    private var recordingsRefreshPolicyHandler: RecordingsRefreshPolicyHandler? = null

    /**
     * Refreshes the recordings on demand and while the app is in the foreground. It keeps to the
     * client configuration's manage_recordings_refresh_policy_sec when the configuration has that
     * key, and skips a refresh while a dialog of the app's ActionRunner is on screen.
     */
    @Synchronized
    fun recordingsRefreshPolicyHandler(): RecordingsRefreshPolicyHandler =
        recordingsRefreshPolicyHandler ?: RecordingsRefreshPolicyHandler(
            RecordingManager,
            object : BusyState {
                override val isBusy: Boolean
                    get() = ActionRunner.instance.isBusy()
            },
            AppManager.clientConfig,
            AppManager.clientConfig.hasKey("manage_recordings_refresh_policy_sec"),
            AppManager.getLoginController()
        ).also { recordingsRefreshPolicyHandler = it }

    /** Gives the stream tracker (ComponentFactory at any index but 0), a new one on every call. */
    fun trackerProvider(): Provider<StreamTracker> =
        Provider { ComponentFactory(AppModule(AppManager), 1).get() as StreamTracker }
}
