/*
 * When a PIN is completed, compares it with the PIN from the previous step, which is stored under
 * the "pinAdded" argument. A match goes to the use case, and a mismatch shows an alert.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.R
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.parental.DismissDispatcher
import app.loginalert.AlertConfigs

internal class ConfirmPinEntryListener(private val fragment: ConfirmPinFragment) : CustomPinEditTextView.PinEnteredListener {
    override fun onPinEntered(pin: String?) {
        ClientUtils.hideKeyboard(fragment.pinEntryView)
        ClientUtils.hideKeyboard(fragment.pinEntryView)
        val addedPin = fragment.arguments?.getCharSequence("pinAdded")
        // Both sides are compared as strings, so a CharSequence argument matches by its text:
        // "1234" equals "1234".
        if ("$addedPin" == "$pin") {
            fragment.parentalControlsUseCase.disableParentalControls(pin.toString())
        }
        else {
            val alert = AlertConfigs.AlertConfigImpl()
            alert.titleResId = R.string.pin_entry_mismatch_error_title
            alert.messageResId = R.string.pin_entry_mismatch_error_message
            alert.cancelable = true
            // The mismatch alert has no action callback, only this dismiss handling.
            alert.onDismiss = DismissDispatcher(fragment, 2)
            alert.show(fragment.activity)
        }
    }

}
