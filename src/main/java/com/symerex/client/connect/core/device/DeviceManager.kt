package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.CoreAPI
import io.reactivex.rxjava3.core.Completable

/**
 * This device's registration with the signed-in account, kept through the core service
 * ([coreServices]). The device is named by [AppManager.deviceId].
 */
class DeviceManager(val coreServices: CoreAPI) {

    /** Removes this device from the account's registered devices. */
    fun deregisterDevice(): Completable = coreServices.deregisterDevice(AppManager.deviceId())

    companion object {
        /**
         * The id this device is registered under with the signed-in account, as the registration
         * flow last kept it; null before registration and once it is cleared.
         */
        @JvmField
        var registeredDevice: String? = null
    }
}
