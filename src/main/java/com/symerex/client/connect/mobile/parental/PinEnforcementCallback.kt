package com.symerex.client.connect.mobile.parental

import android.app.Activity
import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.functions.Action

/**
 * Asks for the parental PIN before parental controls are turned on or off from the switch of
 * ParentalControlOptionFragment. The entered PIN toggles them; once that succeeds the dialog
 * closes and [onToggled] runs (it puts the switch back in step with the stored state). A wrong PIN
 * or a failure leaves the dialog open with the base class's error alert.
 */
class PinEnforcementCallback(owner: Activity?, private val onToggled: Action) :
    PinEntryBaseActivity(requireNotNull(owner)) {

    override fun getScreenName() = "Parental Controls PIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_enter)

        initViews()

        val dictionary = AppManager.appDependencies.getClientDictionary()
        getParentalCheckTitleTextView().contentDescription = dictionary.getString(R.string.pin_entry_title)
    }

    override fun onPinEntered(enteredPin: String) {
        // Kept so that a back press can dispose the toggle request.
        pendingRequest = getParentalControlsUseCase().performsTogglePin(enteredPin, Action {
            dismiss()
            onToggled.run()
        })
    }
}
