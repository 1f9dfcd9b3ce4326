/*
 * Stores in the helper the last view that gained focus; losing focus leaves the stored view
 * unchanged.
 */
package com.symerex.client.connect.tv.settings.parental

import android.view.View

internal class PinFocusChangeListener(private val helper: PinKeypadHelper)
    : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            helper.focusedView = v
        }
    }
}
