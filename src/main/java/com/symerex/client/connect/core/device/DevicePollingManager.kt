package com.symerex.client.connect.core.device

/**
 * Polls the device's state at a fixed interval: each tick of the interval
 * (app.content.ContentHandler kind 13) runs one poll through [devicePollingCallback].
 */
class DevicePollingManager(@JvmField val devicePollingCallback: DevicePollingCallback) {

    /** What one poll does. */
    fun interface DevicePollingCallback {
        fun onPollTick()
    }
}
