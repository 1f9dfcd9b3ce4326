package com.symerex.client.connect.tv.settings.parental

import android.view.KeyEvent
import android.view.View
import com.symerex.client.connect.core.parental.ParentalKeyUtil

/**
 * Lets the remote's number keys type the PIN while a keypad key has focus: a digit pressed is
 * appended to the PIN entry, as a click on that digit's key would. Other keys go on as usual.
 */
internal class PinKeyListener(private val helper: PinKeypadHelper) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || !ParentalKeyUtil.isPinKeyEvent(event)) {
            return false
        }
        val pinEntryView = helper.pinEntryView
        pinEntryView.setText(pinEntryView.text.toString() + event.number)
        return true
    }
}
