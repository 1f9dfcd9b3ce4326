/*
 * Alert listener that empties the owner dialog's PIN field for whichever button is clicked.
 */
package com.symerex.client.connect.mobile.parental

import app.loginalert.BaseAlert

class PinClearListener(private val owner: PinEntryBaseActivity) : BaseAlert.Listener {

    override fun onDialogClick(which: Int) {
        owner.getPinEntryView().setText("")
    }

}
