/*
 * Holds the keypad state for one PIN view: its container, keypad holder and inflater, the last
 * focused key, and a shared click listener that edits the digits.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

class PinKeypadHelper(val containerView: View, val pinEntryView: TVCustomPinEditTextView) {
    private val context: Context
    val keypadHolder: LinearLayout

    val inflater: LayoutInflater

    internal var focusedView: View? = null

    internal val clickListener = PinKeypadClickListener(this, 1)

    init {
        this.context = containerView.context
        // The container must contain keypad_holder, otherwise construction throws.
        this.keypadHolder = containerView.findViewById(R.id.keypad_holder) as LinearLayout
        this.inflater = LayoutInflater.from(context)
    }
}
