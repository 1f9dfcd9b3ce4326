package com.symerex.client.connect.core.recording

import app.loginalert.BaseAlert
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * Runs the given action when the positive dialog button is pressed, and relays the result of the
 * Single returned by the action to a subscribing emitter.
 */
class ApiCallConfirmHandler(private val action: () -> Any?) : SingleOnSubscribe<Any>, BaseAlert.ButtonListener,
        BaseAlert.Listener {
    /**
     * -1 is the positive button. Any other button does nothing, and the action's return value is
     * dropped.
     */
    override fun onButtonClick(which: Int) {
        when (which) {
            -1 -> action()
        }
    }

    /** The same as [onButtonClick], for alerts that take a [BaseAlert.Listener]. */
    override fun onDialogClick(which: Int) {
        onButtonClick(which)
    }

    /**
     * The action must return a Single or null. Null fails the emitter with a NullPointerException.
     * Each subscription runs the action again.
     */
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<Any>) {
        (action() as Single<Any>?)
            ?.subscribe(
                emitter::onSuccess,
                emitter::onError
            )
            ?: emitter.onError(java.lang.NullPointerException("Null Single received for API response"))
    }
}
