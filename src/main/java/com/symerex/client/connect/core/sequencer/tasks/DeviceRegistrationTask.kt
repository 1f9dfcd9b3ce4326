package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * The logout step that ends this device's registration with the account, through
 * [DeviceManager.deregisterDevice]. The step runs anew at every full logout.
 */
class DeviceRegistrationTask(val deviceManager: DeviceManager, context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        deviceManager.deregisterDevice().subscribe({
            Logger2.getInstance().debug(TAG, "device deregistered")
            taskComplete()
        }, { error ->
            taskError(error)
        })
    }

    companion object {
        private const val TAG = "DeviceRegistrationTask"
    }
}
