package com.symerex.client.connect.core.sequencer.tasks

import android.content.DialogInterface
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Implements [DialogInterface.OnDismissListener] to check to see if the user
 * can resolve the error that the device was not configured with Google Play Services.
 */
class PlayServicesDismissListener(val owner: PlayServicesTask, val playServicesErrorCode: Int, val emitter: ObservableEmitter<Boolean>) : DialogInterface.OnDismissListener {
    /**
     * Only an error the user cannot resolve fails the stream. For a resolvable error nothing is
     * lost: false is emitted, which makes the task check again.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        if (!owner.apiAvailability.isUserResolvableError(playServicesErrorCode)) {
            emitter.onError(Exception("This device does not support the appropriate Google Play Service."))
        } else {
            emitter.onNext(false)
        }
    }
}
