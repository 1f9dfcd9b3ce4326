/*
 * First step of PIN creation: a screen with a message, a title and an on-screen keypad whose
 * entered PIN goes to a DispatchingCallback. Unlike the other PIN screens it extends
 * BaseProfileFragment directly, so it has no use case and no ParentalControlsView callbacks. On
 * Android TV it announces the message and title when it starts.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.ParentalPinBinding
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.tasks.DispatchingCallback
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.StringUtils
import app.tv.mainnav.BaseProfileFragment

class CreatePinFragment : BaseProfileFragment() {
    internal lateinit var binding: ParentalPinBinding

    private val pinEnteredListener = DispatchingCallback(this, 8)

    override fun getTitle(): String {
        return "Create PIN"
    }

    override fun onStart() {
        super.onStart()
        // Other device types get no announcement. The spoken text is the message, then the title,
        // joined through StringUtils with ",".
        if (AppManager.getDeviceType() === DeviceType.ANDROID_TV) {
            AppManager.features.getAccessibility().announce(StringUtils.listToSpacedString(binding.message.text,
                    ",", binding.title.text))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        showToolbar = false
        val view = inflater.inflate(R.layout.pin_fragment, container, false)
        // id of the first required child that could not be found
        var missingId = 2131428277
        val message = view.findViewById<View>(2131428277) as LocalizedTextView?
        if (message != null) {
            // missingId is advanced before each lookup, so the exception names the first missing
            // child among the message, PIN entry view, keypad holder and title.
            missingId = 2131428462
            val pinEntryView = view.findViewById<View>(2131428462) as TVCustomPinEditTextView?
            if (pinEntryView != null) {
                missingId = R.id.keypad_holder
                if ((view.findViewById<View>(R.id.keypad_holder) as LinearLayout?) != null) {
                    missingId = 2131428868
                    val title = view.findViewById<View>(2131428868) as LocalizedTextView?
                    if (title != null) {
                        val root = view as LinearLayout
                        binding = ParentalPinBinding(root, message, pinEntryView, title)
                        // The keypad and listener are attached here. binding is assigned only when
                        // all four children are found, and onStart relies on it being set.
                        pinEntryView.setupKeypad(root)
                        pinEntryView.setOnPinEnteredListener(pinEnteredListener)
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
