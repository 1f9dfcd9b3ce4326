package com.symerex.client.connect.mobile.parental

import android.view.View

/**
 * Click listener of a PIN dialog's close button; [kind] picks what closing means.
 */
class CloseButtonListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                // Closing the PIN challenge is the same as pressing back: the check counts as
                // failed, the orientation is restored and the dialog closes.
                (target as PinChallengeDialog).onBackPressed()
            }
        }
    }
}
