/*
 * PIN dialog that verifies the current PIN before a new one is set. Each entry is passed to the
 * use case's verifyPin. onPinChanged opens a CreatePinActivity dialog over the same host activity.
 */
package com.symerex.client.connect.mobile.parental

import actions.ActionRunner
import android.app.Activity
import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.R

class ChangePinActivity(@JvmField val activity2: Activity) : PinEntryBaseActivity(activity2) {
    override fun getScreenName() = "Change PIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_enter)

        // Must follow setContentView, because initViews looks up the title view used below.
        initViews()

        val dictionary = AppManager.appDependencies.getClientDictionary()
        val titleText = dictionary.getString(R.string.change_pin_text)  + " " + dictionary.getString(R.string.pin_entry_title)
        getParentalCheckTitleTextView().contentDescription = titleText
    }

    override fun onPinChanged() {
        ActionRunner.showDialog(CreatePinActivity(activity2))
    }

    override fun onPinEntered(enteredPin: String) {
        // Stored in pendingRequest so that back can cancel it.
        pendingRequest = getParentalControlsUseCase().verifyPin(enteredPin)
    }
}
