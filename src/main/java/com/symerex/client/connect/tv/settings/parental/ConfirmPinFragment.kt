/*
 * Second step of creating a PIN: the user retypes the PIN, and ConfirmPinEntryListener checks it
 * against the "pinAdded" argument. The view, binding and keypad are wired in onCreateView and the
 * use case in onViewCreated, so the binding exists before onStart announces the label. Back
 * returns to CreatePinFragment instead of leaving. A cleared PIN raises an alert whose callback
 * re-enables the navigator's UI.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.R
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Single
import com.symerex.client.connect.core.ui.LocalizedTextView
import app.loginalert.AlertConfigs
import pinbinding.ConfirmPinBinding

class ConfirmPinFragment : BaseParentalPinFragment() {
    internal lateinit var binding: ConfirmPinBinding

    private val pinEntryListener = ConfirmPinEntryListener(this)

    /**
     * Only BACK is consumed, by pushing a new CreatePinFragment. Every other key returns false and
     * goes on to default handling.
     */
    override fun handleRemoteKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            navigator.pushUiFragment(CreatePinFragment(), true)
            return true
        }
        return false
    }

    override fun getTitle(): String {
        return "Confirm PIN"
    }

    override fun onStart() {
        super.onStart()
        AppManager.features.getAccessibility().announce(binding.label.text.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        showToolbar = false
        val view = inflater.inflate(R.layout.confirm_pin_fragment, container, false)
        // id of the first required child that could not be found
        var missingId = 2131428462
        val pinEditor = view.findViewById<View>(2131428462) as TVCustomPinEditTextView?
        if (pinEditor != null) {
            // missingId is set to each id before that id is looked up, so a failure reports the
            // first absent child. The lookup order is PIN editor, then label, then keypad holder.
            missingId = 2131428464
            val label = view.findViewById<View>(2131428464) as LocalizedTextView?
            if (label != null) {
                missingId = R.id.keypad_holder
                if ((view.findViewById<View>(R.id.keypad_holder) as LinearLayout?) != null) {
                    val root = view as LinearLayout
                    binding = ConfirmPinBinding(root, pinEditor, label)
                    pinEntryView = binding.pinEditor
                    pinEntryView.setupKeypad(root)
                    pinEntryView.setOnPinEnteredListener(pinEntryListener)
                    return binding.root
                }
            }
        }
        // Reached only when a required child is absent. The message carries that child's resource
        // name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The use case is created only after the view and its PIN listener exist.
        initUseCase()
    }

    override fun onPinCleared() {
        val alert = AlertConfigs.AlertConfigImpl()
        alert.titleResId = R.string.tv_pin_cleared_error_title
        alert.messageResId = R.string.tv_pin_cleared_error_message
        alert.cancelable = true
        // Kind 2 makes the alert's action set uiEnabled on the navigator, which must be a
        // UiFragmentNavigator.
        alert.callback = PinEnforcementCallback(this, 2)
        alert.show(activity)
    }


    companion object {
        /**
         * The content with its parental rating, for the parental check of a playback: a content
         * without a rating of its own takes its program's child protection rating.
         */
        @JvmStatic
        fun getParentalRating(content: ContentData): Single<ContentData> = Single.fromCallable {
            // This runs only on subscription and changes the given content in place. A null rating
            // is filled from program, or from programData when program is null. A rating that is
            // already set is kept, and if both sources are null the rating stays null.
            if (content.rating == null) {
                content.rating = (content.program ?: content.programData)?.child_protection_rating
            }
            content
        }
    }
}
