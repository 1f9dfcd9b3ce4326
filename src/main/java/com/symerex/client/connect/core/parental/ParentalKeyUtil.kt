package com.symerex.client.connect.core.parental

import android.view.KeyEvent

/** Tells the remote's PIN keys apart from the others on the parental PIN screens. */
object ParentalKeyUtil {

    /** Takes the keys that a PIN screen passes on: back (isBack true) and the PIN digits. */
    interface KeyEventHandler {
        fun onKeyEvent(isBack: Boolean, keyEvent: KeyEvent)
    }

    /** A PIN key is a digit, on the number row or on the number pad. */
    @JvmStatic
    fun isPinKeyEvent(keyEvent: KeyEvent): Boolean {
        val code = keyEvent.keyCode
        return code in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 ||
                code in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9
    }
}
