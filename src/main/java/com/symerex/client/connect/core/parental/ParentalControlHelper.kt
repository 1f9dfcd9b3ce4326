package com.symerex.client.connect.core.parental

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.symerex.client.connect.core.R

/**
 * Help for the parental control settings screen.
 */
object ParentalControlHelper {

    /**
     * Shows how a forgotten parental PIN is reset: from the account, not on the device. The
     * listener hears the dialog close. Nothing is shown for a missing, finishing or destroyed
     * activity.
     */
    @JvmStatic
    fun open(activity: Activity?, dismissListener: DialogInterface.OnDismissListener?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.parental_forgot_pin_title)
            .setMessage(R.string.parental_forgot_pin_message)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(true)
            .create()
        dialog.setOnDismissListener(dismissListener)
        dialog.show()
    }
}
