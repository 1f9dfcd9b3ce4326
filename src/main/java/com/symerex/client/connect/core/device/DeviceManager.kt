package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.CoreAPI
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * This device's registration with the signed-in account, kept through the core service
 * ([coreServices]). The device is named by [AppManager.deviceId].
 */
class DeviceManager(val coreServices: CoreAPI) {

    /** Removes this device from the account's registered devices. */
    fun deregisterDevice(): Completable = coreServices.deregisterDevice(AppManager.deviceId())

    /** Registers this device with the account and keeps the id it is registered under. */
    fun registerDevice(): Single<String> = coreServices.registerDevice(AppManager.deviceId())
        .doOnSuccess { registeredDevice = it }

    companion object {
        /**
         * The id this device is registered under with the signed-in account, as the registration
         * flow last kept it; null before registration and once it is cleared.
         */
        @JvmField
        var registeredDevice: String? = null
    }
}
