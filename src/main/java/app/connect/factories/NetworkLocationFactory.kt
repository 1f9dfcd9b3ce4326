/*
 * Builds a ConnectivityService for type 0, or a LocationChecker for any other type.
 */
package app.connect.factories

import android.content.Context
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.util.NetworkManager
import connectivity.ConnectivityService
import javax.inject.Provider

class NetworkLocationFactory : Provider<Any> {
    val type : Int
    val module: AppModule
    /**
     * Provider<*> must yield a NetworkManager for type 0 and a Context otherwise, since get()
     * casts its result accordingly.
     */
    val provider: Provider<*>

    constructor(module: AppModule, provider: Provider<*>, type: Int) {
        this.type = type
        this.module = module
        this.provider = provider
    }
    override fun get(): Any {
        var value: Any
        when (type) {
            0 -> {
                value = ConnectivityService(provider.get() as NetworkManager)
            }
            else -> {
                provider.get() as Context
                value = LocationChecker()
                // Set after construction, so it overrides whatever default LocationChecker gives
                // this flag.
                value.enforceAllowedCountriesFlag = false
            }
        }
        return value
    }
}
