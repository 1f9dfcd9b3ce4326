package com.symerex.client.connect.core.device

import android.content.Context
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * What the device registration flow works with: the device manager that keeps this device's
 * registration, the login controller, the client config, the stored preferences, the application
 * context and the app's lifecycle. DeviceManagerHelperFactory makes a new one on every get().
 */
class DeviceManagerHelper(
    @JvmField val deviceManager: DeviceManager,
    @JvmField val loginController: LoginController,
    @JvmField val clientConfig: ClientConfig,
    @JvmField val preferencesManager: PreferencesManager,
    @JvmField val context: Context,
    @JvmField val lifecycle: AppLifecycle
) {

    /**
     * How a registration runs. In the polling flow the device asks again until the registration
     * is made, and its registration callback is told of the registered device; the other flow
     * only completes its task.
     */
    enum class FlowType {
        DIRECT,
        POLLING
    }
}
