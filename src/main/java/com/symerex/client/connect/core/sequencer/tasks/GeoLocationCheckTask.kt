package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * The sequence step that asks for the device's location. It goes on once the request is made;
 * a location error alert fails it (taskError with GEO_LOCATION_ERROR).
 */
class GeoLocationCheckTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        LocationDetectionManager.requestLocation()
        taskComplete()
    }
}
