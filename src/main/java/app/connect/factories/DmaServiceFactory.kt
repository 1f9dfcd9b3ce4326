/*
 * Builds an IpLocationManager on every get() from six injected dependencies, a new DmaServiceApi
 * service from the app's REST connector, and AppManager.lifecycle. The return type is Any, so
 * whoever injects this provider casts to IpLocationManager.
 */
package app.connect.factories

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.DmaServiceApi
import location.IpLocationManager
import javax.inject.Provider

class DmaServiceFactory : Provider<Any> {
    val module: AppModule
    val contextProvider: Provider<Context>
    val deviceInfoProvider: Provider<DeviceInfo>
    val locationProvider: Provider<LocationChecker>
    val clientConfigProvider: Provider<ClientConfig>
    val profileProvider: Provider<ProfileManager>
    val loginProvider: Provider<LoginController>

    constructor(
        module: AppModule,
        contextProvider: Provider<Context>,
        deviceInfoProvider: Provider<DeviceInfo>,
        locationProvider: Provider<LocationChecker>,
        clientConfigProvider: Provider<ClientConfig>,
        profileProvider: Provider<ProfileManager>,
        loginProvider: Provider<LoginController>
    ) {
        this.module = module
        this.contextProvider = contextProvider
        this.deviceInfoProvider = deviceInfoProvider
        this.locationProvider = locationProvider
        this.clientConfigProvider = clientConfigProvider
        this.profileProvider = profileProvider
        this.loginProvider = loginProvider
    }


    override fun get(): Any {
        // All six providers are resolved into locals in this fixed order before the REST service
        // is requested. A throw from any provider leaves the later providers and the service call
        // unreached.
        val context = contextProvider.get()
        val deviceInfo = deviceInfoProvider.get()
        val locationChecker = locationProvider.get()
        val clientConfig = clientConfigProvider.get()
        val profileManager = profileProvider.get()
        val loginController = loginProvider.get()
        // The !! asserts that getNewService returned non-null. A null result throws
        // NullPointerException here, after every provider has already been called.
        val newService = AppManager.appDependencies.restConnector().getNewService(DmaServiceApi::class.java)!!
        // Arguments are positional, and loginController goes last, after the lifecycle rather than
        // beside the other providers' values.
        return IpLocationManager(
            context, deviceInfo, locationChecker, clientConfig,
            profileManager, newService, AppManager.lifecycle, loginController)
    }
}
