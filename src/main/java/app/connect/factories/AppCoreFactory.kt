/*
 * Serves one of three core objects from a single Provider, choosing by the type fixed at
 * construction.
 */
package app.connect.factories

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.util.PreferencesManager
import javax.inject.Provider

class AppCoreFactory : Provider<Any> {
    val type : Int
    val module: AppModule

    constructor(module: AppModule, type: Int) {
        this.type = type
        this.module = module
    }
    /**
     * Type 0 yields a new CoreServices, 1 a new CoreDefaults, and any other value the
     * PreferencesManager from getInstance(). The result is typed Any, so callers cast it.
     */
    override fun get(): Any {
        var value: Any
        when (type) {
            0 -> {
                value = (AppManager.context as AppManager)
                value = CoreServices()
            }
            1 -> {
                value = CoreDefaults()
            }
            else -> value = PreferencesManager.getInstance()
        }
        return value
    }
}
