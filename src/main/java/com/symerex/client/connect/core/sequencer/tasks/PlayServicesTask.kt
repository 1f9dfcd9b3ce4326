/*
 * Startup step that checks on the main thread whether Google Play Services are available. If they
 * are not, the platform's error dialog is shown with a PlayServicesDismissListener attached.
 * Dismissing it either emits false, which makes verifyPlayServices start a new check, or errors
 * the stream, which goes to taskError. isCompleted counts Amazon and Kindle devices as done, as
 * well as any device where Play Services report SUCCESS.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.DeviceInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Implements [SequencerTask] to verify the device is configured with Google Play Services.
 */
class PlayServicesTask(val activity: Activity, val deviceInfo: DeviceInfo) : SequencerTask(activity.applicationContext) {

    /**
     * Public so that PlayServicesDismissListener can ask whether the failing result code is one
     * the user can resolve.
     */
    public val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()

    @SuppressLint("CheckResult")
    fun verifyPlayServices() {
        Observable
                .create<Boolean> { emitter ->
                    val resultCode = apiAvailability.isGooglePlayServicesAvailable(activity)
                    // Only SUCCESS emits true. Every other result code goes through the error
                    // dialog, and the outcome arrives later from the dismiss listener.
                    if (resultCode == ConnectionResult.SUCCESS) {
                        emitter.onNext(true)
                    } else {
                        apiAvailability.getErrorDialog(activity, resultCode, 0)?.apply {
                            setOnDismissListener(PlayServicesDismissListener(this@PlayServicesTask, resultCode, emitter))
                            show()
                        }
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ verified ->
                    if (verified == true) {
                        Logger2.getInstance().debug("Startup Sequence", "Google Play Services have been verified, task taskComplete")
                        taskComplete()
                    } else {
                        Logger2.getInstance().debug("Startup Sequence", "Google Play Services have NOT been verified.Attempting to verify...")
                        // Each retry builds and subscribes a new Observable. The dialog can
                        // reappear any number of times until the error is fixed or turns out to be
                        // unresolvable.
                        verifyPlayServices()
                    }
                }, { error ->
                    Logger2.getInstance().error("Startup Sequence", "Unrecoverable Google Play Services Error, closing application...")
                    // An unresolvable error reaches here from the dismiss listener's onError.
                    // taskError hands it back to the sequencer instead of completing the task.
                    taskError(error)
                })
    }

    override fun execute() {
        verifyPlayServices()
    }

    override fun isCompleted(): Boolean {
        return deviceInfo.isAmazonDevice() || DeviceInfo.isKindleDevice() || apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }
}
