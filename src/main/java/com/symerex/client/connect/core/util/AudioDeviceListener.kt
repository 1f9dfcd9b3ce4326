package com.symerex.client.connect.core.util

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo

/**
 * From API 23 on, HDMI out is seen as an HDMI audio device being added or removed; the change is
 * passed to [listener].
 */
class AudioDeviceListener(val listener: HDMIListener) : AudioDeviceCallback() {

    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        if (addedDevices.any { it.type == AudioDeviceInfo.TYPE_HDMI }) {
            listener.onConnectionChanged(true)
        }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
        if (removedDevices.any { it.type == AudioDeviceInfo.TYPE_HDMI }) {
            listener.onConnectionChanged(false)
        }
    }
}
