/*
 * Builds either an IPChecker or an OttAppProvider from two untyped providers, picking by the type
 * given at construction.
 */
package app.connect.factories

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import javax.inject.Provider

class IpOttFactory : Provider<Any> {
    val type : Int
    val module: AppModule
    /**
     * Both providers are Provider<*>, and get() casts each result by type. A wrongly wired
     * provider therefore shows up as a ClassCastException only when get() runs.
     */
    val provider: Provider<*>
    val secondProvider: Provider<*>

    constructor(module: AppModule, provider: Provider<*>, secondProvider: Provider<*>, type: Int) {
        this.type = type
        this.module = module
        this.provider = provider
        this.secondProvider = secondProvider
    }

    override fun get(): Any {
        var value: Any
        when (type) {
            0 -> {
                value = IPChecker(provider.get() as AuthController, secondProvider.get() as NetworkManager)
            }
            else -> {
                // Every type other than 0 lands here, so provider must yield a ProfileManager and
                // secondProvider a ClientConfig.
                value = OttAppProvider(provider.get() as ProfileManager, secondProvider.get() as ClientConfig)
            }
        }
        return value
    }
}
