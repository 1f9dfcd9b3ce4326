package com.symerex.client.connect.mobile.parental

import android.view.View

/**
 * Click on an option row of [fragment]; [kind] picks the row. 0 is "change PIN": it opens the
 * PIN dialog that checks the current PIN before a new one is created (ChangePinLauncher).
 */
class OptionClickListener(private val fragment: ParentalControlOptionFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> ChangePinLauncher(fragment.requireActivity())()
        }
    }
}
