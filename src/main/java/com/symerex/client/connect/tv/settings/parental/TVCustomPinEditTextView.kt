/*
 * A PIN edit field that builds its own on-screen keypad. setupKeypad creates a PinKeypadHelper,
 * keeps it, and adds one button for each label in a string array, wiring each to the helper's
 * click, focus and key listeners. lastFocusedKey then reads the helper's focused view, and it is
 * null until setupKeypad has run.
 */
package com.symerex.client.connect.tv.settings.parental

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.StringUtils

class TVCustomPinEditTextView : CustomPinEditTextView {
    var keypadHolder: PinKeypadHelper? = null

    /**
     * Standard view constructors, so the field can be made in code or inflated from XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setupKeypad(containerView: View) {
        val keypadHolder = PinKeypadHelper(containerView, this)
        val keypad = keypadHolder.keypadHolder
        this.keypadHolder = keypadHolder

        val strings = AppManager.clientDictionary
        val deleteText = strings.getString(2132017197)
        val clearText = strings.getString(2132017524)
        // Spoken help is added only on Android TV; on other devices the empty string is joined in.
        val backspaceInstructions =
            if (AppManager.getDeviceType() == DeviceType.ANDROID_TV)
            strings.getString(2132017188) else ""

        val keyLabels = keypadHolder.containerView.resources.getStringArray(2130903065)

        for (keyLabel in keyLabels) {
            val key = keypadHolder.inflater.inflate(2131624307, null, false)
            val keypadKey = key.findViewById<View>(2131428471) as LinearLayout
            val keyButton = key.findViewById<View>(2131428470) as Button
            keyButton.text = keyLabel
            keyButton.tag = keyLabel
            // A key with no ID in its layout gets a generated one, so keys don't share View.NO_ID.
            if (keyButton.id == View.NO_ID) {
                keyButton.apply { id = View.generateViewId() }
            }
            keyButton.onFocusChangeListener = PinFocusChangeListener(keypadHolder)
            keyButton.contentDescription = StringUtils.listToSpacedString(
                    when {
                        // Case-insensitive match, so a label equal to clearText is read out as
                        // deleteText.
                        clearText.equals(keyLabel, true) -> deleteText
                        else -> keyLabel
                    }, ",", backspaceInstructions)
            keyButton.setOnClickListener(keypadHolder.clickListener)
            keyButton.setOnKeyListener(PinKeyListener(keypadHolder))
            // With no keypad container, keys are built but not added, and nothing takes focus.
            keypad?.addView(keypadKey)
        }
        keypad?.requestFocus()
    }

    val lastFocusedKey: View? get() {
        return keypadHolder?.focusedView
    }
}
