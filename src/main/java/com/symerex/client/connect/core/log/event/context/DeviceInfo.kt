package com.symerex.client.connect.core.log.event.context

/**
 * The advertising identity of this device that the logged events carry: the advertising id (null
 * until it is known, or when it could not be read) and whether the viewer limited ad tracking.
 */
class DeviceInfo {
    @JvmField
    var advertisingId: String? = null

    @JvmField
    var limitAdTracking: Boolean = false
}
