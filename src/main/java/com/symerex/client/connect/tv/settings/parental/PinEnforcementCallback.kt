/*
 * Plays two roles, chosen by kind: a PIN listener for the enforcement screen and an alert callback
 * for the PIN screens' dialogs.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.core.parental.CustomPinEditTextView
import app.loginalert.BaseAlert
import com.symerex.client.connect.tv.UiFragmentNavigator

internal class PinEnforcementCallback(private val fragment: BaseParentalPinFragment, private val kind: Int) : CustomPinEditTextView.PinEnteredListener, BaseAlert.Callback {

    override fun onPinEntered(pin: String?) {
        (fragment as PINEnforcementFragment).showProgress()
        // Requires the fragment to be a PINEnforcementFragment with a non-null pinEntryCallback
        // and a non-null pin, otherwise it throws. With the header shown it toggles PIN
        // enforcement with retry; otherwise it only checks the PIN and continues.
        if (fragment.headerVisible) {
            fragment.parentalControlsUseCase.performsTogglePinWithRetry(pin!!.toString(),
                    fragment.pinEntryCallback!!, PlaybackPinErrorHandler(fragment, pin!!.toString()))
        }
        else {
            fragment.parentalControlsUseCase.checkPinAndContinue(pin!!.toString(),
                    fragment.pinEntryCallback!!)
        }
    }

    override fun onAlertAction(actionCodeRef: Int) {
        // Any kind other than 1 requires the fragment to be a ConfirmPinFragment.
        when (kind) {
            // error dialog of the pin screens: start over with an empty pin
            1 -> fragment.pinEntryView.setText("")
            else -> ((fragment as ConfirmPinFragment).navigator as UiFragmentNavigator).uiEnabled = true
        }
    }
}
