package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import localization.ClientDictionary

/**
 * The login step that asks [locationDetectionManager] for the device's location. It does not wait
 * for the answer: the manager's updates carry on after the step has completed.
 */
class DeviceLocationTask(
    context: Context,
    val locationDetectionManager: LocationDetectionManager,
    val dictionary: ClientDictionary
) : SequencerTask(context) {

    /** Done once a location is known. */
    override fun isCompleted(): Boolean = locationDetectionManager.lastLocation != null

    override fun execute() {
        locationDetectionManager.requestLocation()
        taskComplete()
    }
}
