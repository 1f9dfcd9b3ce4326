package com.symerex.client.connect.tv.settings.parental

import android.view.View
import android.view.ViewGroup

/**
 * Set on the PIN screen's keypad: when the keypad itself takes focus, the focus goes on to its
 * first key, so the D-pad starts on a key.
 */
class PinInputFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && v is ViewGroup && v.childCount > 0) {
            v.getChildAt(0).requestFocus()
        }
    }
}
