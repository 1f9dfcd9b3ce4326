/*
 * When the alert's negative button is chosen, retries the PIN enforcement toggle with the same
 * PIN. Any other action does nothing.
 */
package com.symerex.client.connect.tv.settings.parental

import android.content.DialogInterface
import app.loginalert.BaseAlert

internal class PinRetryDialogListener(private val fragment: PINEnforcementFragment, private val pin: String) : BaseAlert.Callback {

    override fun onAlertAction(actionCodeRef: Int) {
        when (actionCodeRef) {
            DialogInterface.BUTTON_NEGATIVE -> fragment.parentalControlsUseCase.performsTogglePinWithRetry(pin,
                    fragment.pinEntryCallback!!, PlaybackPinErrorHandler(fragment, pin))
        }
    }

}
