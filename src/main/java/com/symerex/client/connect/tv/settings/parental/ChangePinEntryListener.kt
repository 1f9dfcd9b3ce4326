/*
 * Sends each completed PIN from the change-PIN screen to the use case for verification and ignores
 * a null PIN.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.core.parental.CustomPinEditTextView

internal class ChangePinEntryListener(private val fragment: ChangePinFragment)
    : CustomPinEditTextView.PinEnteredListener {
    override fun onPinEntered(pin: String?) {
        if (pin != null) {
            fragment.parentalControlsUseCase.verifyPin(pin)
        }
    }
}
