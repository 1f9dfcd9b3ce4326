/*
 * Second step of PIN creation, where the user retypes the PIN passed in as createdPin. A match
 * calls disableParentalControls with that PIN through the use case and keeps the request in
 * pendingRequest. A mismatch shows an invalid-PIN alert. Back and onPinChanged both open a fresh
 * CreatePinActivity instead of the base class's cancel.
 */
package com.symerex.client.connect.mobile.parental

import actions.ActionRunner
import app.loginalert.AlertConfigs
import android.app.Activity
import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.R
import builders.StringArrayBuilder
import app.playback.FragmentDismissListener
import app.ui.content.ClickDispatcher

class ConfirmPinActivity(@JvmField val activity3: Activity, @JvmField val createdPin: String) : PinEntryBaseActivity(activity3) {
    override fun getScreenName() = "Confirm PIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The confirm layout must contain the spinner, title, PIN field and close ids that
        // initViews looks up.
        setContentView(R.layout.activity_pin_confirm)

        initViews()

        val dictionary = AppManager.appDependencies.getClientDictionary()
        val titleText = dictionary.getString(R.string.confirm_pin_text)  + " " + dictionary.getString(R.string.pin_entry_title)
        getParentalCheckTitleTextView().contentDescription = titleText
    }

    override fun setupCloseButton() {
        // Replaces the base close listener, so close here goes to ClickDispatcher with code 14
        // instead of 13.
        closeButton.setOnClickListener(ClickDispatcher(this, 14))
    }

    /**
     * A cancelable alert with no negative button; unlike the base error dialog, its listener is a
     * StringArrayBuilder rather than PinClearListener.
     */
    override fun onPinCleared() {
        val listener = StringArrayBuilder(8)
        AlertConfigs.AlertConfigImpl().apply {
            titleResId = R.string.error_pin_cleared_title
            messageResId = R.string.error_pin_cleared_msg
            negativeButtonResId = 0
            cancelable = true
            this.listener = listener
        }.show(activity3)
    }

    override fun onPinChanged() {
        ActionRunner.showDialog(CreatePinActivity(activity3))
    }

    override fun onBackPressed() {
        onPinChanged()
    }

    /** Submits the PIN entered so far as the confirmation, as when the entry completes. */
    fun submitPin() {
        // Uses the field's current text, so a partial PIN is compared as it stands and fails
        // unless it equals createdPin.
        onPinEntered(getPinEntryView().text.toString())
    }

    override fun onPinEntered(enteredPin: String) {
        // The keyboard is hidden in both outcomes, before the request or the alert.
        ClientUtils.hideKeyboard(getPinEntryView())
        // Plain string equality: with createdPin "1234", entering "1234" sends the request, while
        // "1243" shows the alert.
        if(createdPin == enteredPin) {
            pendingRequest = getParentalControlsUseCase().disableParentalControls(enteredPin)
        } else {
            AlertConfigs.AlertConfigImpl().apply {
                titleResId = R.string.invalid_pin_error_title
                messageResId = R.string.invalid_pin_error_msg
                negativeButtonResId = 0
                cancelable = true
                onDismiss = FragmentDismissListener(this@ConfirmPinActivity, 4)
            }.show(activity3)
        }
    }

    /** The mismatch alert was dismissed: PIN creation starts again, as on back. */
    fun onPinDialogDismissed() {
        onPinChanged()
    }
}
