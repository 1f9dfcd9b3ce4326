package com.symerex.client.util

/**
 * What the device allows now. [current] is the state in force; [tvOutAllowed] says whether playback
 * may go on while the video goes out to an external (HDMI) display.
 */
class DeviceState {
    @JvmField
    var tvOutAllowed: Boolean = true

    companion object {
        /** The device's state in force. */
        @JvmField
        var current: DeviceState = DeviceState()
    }
}
