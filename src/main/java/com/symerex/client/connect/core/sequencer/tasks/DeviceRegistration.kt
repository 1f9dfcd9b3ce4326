package com.symerex.client.connect.core.sequencer.tasks

import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The startup step that registers this device with the account through [DeviceManagerHelper]'s
 * device manager. On success (DispatchRunnable kind 14) the polling flow tells
 * [deviceRegistrationCallback] of the registered device, and the task completes. In the polling
 * flow a failed registration is asked again after [POLL_INTERVAL_MILLIS]; in the direct flow it
 * fails the task. [retry] and [retryRegistration] ask again at once (from the alerts' callbacks).
 */
class DeviceRegistration(
    @JvmField val helper: DeviceManagerHelper,
    @JvmField val flowType: DeviceManagerHelper.FlowType,
    @JvmField val deviceRegistrationCallback: Callback?
) : SequencerTask(helper.context) {

    /** Told of the id the device was registered under (polling flow). */
    interface Callback {
        fun onSuccess(registeredDevice: String?)
    }

    private var registration: Disposable? = null

    override fun isCompleted(): Boolean = false

    override fun execute() {
        registration?.dispose()
        registration = helper.deviceManager.registerDevice()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                DispatchRunnable(this, 14).run()
            }, { error ->
                Logger2.getInstance().error(TAG, "Device registration failed: ${error.message}")
                if (DeviceManagerHelper.FlowType.POLLING == flowType) {
                    Handler(Looper.getMainLooper()).postDelayed({ execute() }, POLL_INTERVAL_MILLIS)
                } else {
                    taskError(error)
                }
            })
    }

    /** Asks for the registration again (the blocking alert could not be shown). */
    fun retry() {
        execute()
    }

    /** Asks for the registration again (from the error alert). */
    fun retryRegistration() {
        execute()
    }

    companion object {
        private const val TAG = "DeviceRegistration"
        private const val POLL_INTERVAL_MILLIS = 10_000L
    }
}
