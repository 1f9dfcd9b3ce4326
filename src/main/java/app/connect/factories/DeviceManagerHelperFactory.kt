/*
 * Assembles a DeviceManagerHelper from five injected providers and the app-wide
 * AppManager.lifecycle. The constructor only stores the providers, and get() resolves them when a
 * helper is requested.
 */
package app.connect.factories

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import javax.inject.Provider

/**
 * Typed as Provider<DeviceManagerHelper>, unlike the other factories here that return Any, so
 * callers need no cast.
 */
class DeviceManagerHelperFactory : Provider<DeviceManagerHelper> {
    val module: AppModule
    val deviceManagerProvider: Provider<DeviceManager>
    val loginControllerProvider: Provider<LoginController>
    val clientConfigProvider: Provider<ClientConfig>
    val sharedPrefsProvider: Provider<PreferencesManager>
    val contextProvider: Provider<Context>

    /**
     * Stores each provider without calling it, so constructing the factory creates none of the
     * dependencies.
     */
    constructor(
        module: AppModule,
        deviceManagerProvider: Provider<DeviceManager>,
        loginControllerProvider: Provider<LoginController>,
        clientConfigProvider: Provider<ClientConfig>,
        sharedPrefsProvider: Provider<PreferencesManager>,
        contextProvider: Provider<Context>
    ) {
        this.module = module
        this.deviceManagerProvider = deviceManagerProvider
        this.loginControllerProvider = loginControllerProvider
        this.clientConfigProvider = clientConfigProvider
        this.sharedPrefsProvider = sharedPrefsProvider
        this.contextProvider = contextProvider
    }


    /**
     * Each call pulls a fresh value from every provider and reads AppManager.lifecycle at call
     * time, not when the factory was built.
     */
    override fun get(): DeviceManagerHelper {
        // Arguments are positional: device manager, login controller, client config, preferences,
        // context, then lifecycle. The providers are invoked left to right in that order, so a
        // throw from an earlier one stops the later ones from running.
        return DeviceManagerHelper(
            deviceManagerProvider.get(), loginControllerProvider.get(), clientConfigProvider.get(), sharedPrefsProvider.get(),
            contextProvider.get(), AppManager.lifecycle)
    }
}
