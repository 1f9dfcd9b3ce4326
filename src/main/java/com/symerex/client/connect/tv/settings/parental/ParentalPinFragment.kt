package com.symerex.client.connect.tv.settings.parental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.tv.R
import io.reactivex.rxjava3.functions.Action

/**
 * The TV PIN screen that guards an action (the settings' Parental PIN): a keypad whose entered PIN
 * (CallbackAdapter's PIN branch) is checked at the backend, and [pendingAction] runs once it is
 * right; a failed check shows the base's error dialog, whose dismissal clears the entry.
 */
class ParentalPinFragment : BaseParentalPinFragment() {

    /** What runs once the right PIN is entered: by default [onPinChanged], the parental controls page. */
    var pendingAction: Action? = Action { onPinChanged() }

    override fun getTitle(): String = "Parental PIN"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showToolbar = false
        autoFocusEnabled = false
        return inflater.inflate(R.layout.parental_pin_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewInflated = true
        pinEntryView = view.findViewById(R.id.pin_edit_text)
        pinEntryView.setupKeypad(view)
        pinEntryView.setOnPinEnteredListener(CallbackAdapter(this, 18))
        initUseCase()
        ClientUtils.hideKeyboard(pinEntryView)
    }

    /** The right PIN opens the parental controls page. */
    override fun onPinChanged() {
        navigator.pushUiFragment(ParentalControlOptionsFragment(), true)
    }

    /** Checks an entered PIN against the active profile's, with this screen showing the outcome. */
    fun pinValidator(): ParentalControlsUseCasePerformer = parentalControlsUseCase
}
