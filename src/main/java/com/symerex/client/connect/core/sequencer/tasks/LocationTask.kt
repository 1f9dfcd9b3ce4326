/*
 * Startup step that reads the device location, saves it and then calls notifyLocationChanged, all
 * inside one Completable. The task completes on success or on any error, so a failure at any step
 * skips the later steps but never stalls startup. isCompleted refreshes StringKeyLogger and always
 * returns true.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import location.LocationManager
import app.debug.keys.StringKeyLogger
import io.reactivex.rxjava3.core.Completable

class LocationTask(context: Context, val locationManager: LocationManager) : SequencerTask(context) {

    override fun execute() {
        val manager = locationManager
        Completable.fromAction { manager.getLocation() }
            .doOnComplete { manager.saveLocation() }
            .doOnComplete { locationManager.notifyLocationChanged() }
            .subscribe({ taskComplete() }, { taskComplete() })
    }

    override fun isCompleted(): Boolean {
        StringKeyLogger.instance.refresh()
        return true
    }
}
