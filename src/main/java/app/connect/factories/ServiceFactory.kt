/*
 * Creates a new service object on every get(), chosen by the index fixed at construction: 0 gives
 * CacheBusterHandler, 1 SessionStore, 2 NetworkManager, and any other value, negatives included,
 * gives LoggingService.
 */
package app.connect.factories

import app.velvolix.CacheBusterHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.LoggingService
import com.symerex.client.connect.core.util.NetworkManager
import javax.inject.Provider
import player.SessionStore

class ServiceFactory(@JvmField val module: AppModule, @JvmField val index: Int) : Provider<Any> {

    override fun get(): Any {
        return when (index) {
            0 -> CacheBusterHandler()
            // Like index 0 in ComponentFactory, this case checks the context type first.
            1 -> {
                // Fails when the application context is not the AppManager
                AppManager.context as AppManager
                SessionStore()
            }
            2 -> NetworkManager()
            else -> LoggingService()
        }
    }
}
