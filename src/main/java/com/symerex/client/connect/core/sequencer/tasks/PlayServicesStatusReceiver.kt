package com.symerex.client.connect.core.sequencer.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.ConnectionResult
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Registered while the Play services error dialog is up: on a status update broadcast it checks
 * Play services again, emits whether they are usable now, completes, and unregisters itself.
 */
class PlayServicesStatusReceiver(
    private val applicationContext: Context,
    private val task: PlayServicesTask,
    private val emitter: ObservableEmitter<Boolean>,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(this)
        val status = task.apiAvailability.isGooglePlayServicesAvailable(applicationContext)
        emitter.onNext(status == ConnectionResult.SUCCESS)
        emitter.onComplete()
    }
}
