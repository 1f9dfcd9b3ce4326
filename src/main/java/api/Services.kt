package api

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.PCDAggregatorAPI

/**
 * The services a PCD screen request reads: the PCD aggregator and the profile manager. [kind] is
 * the service kind its one caller (PcdScreenLoader) passes: 6, the screen loader.
 */
class Services(@JvmField val kind: Int) {

    /** The PCD aggregator, from the app's rest connector. */
    val pcdAggregatorApi: PCDAggregatorAPI
        get() = AppManager.appDependencies.restConnector().getNewService(PCDAggregatorAPI::class.java)

    /** The app's profile manager (the active profile and its regions). */
    val profileManager: ProfileManager
        get() = AppManager.appDependencies.profileManager
}
