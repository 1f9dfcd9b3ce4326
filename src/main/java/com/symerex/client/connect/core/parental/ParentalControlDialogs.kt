package com.symerex.client.connect.core.parental

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.symerex.client.connect.core.R

/**
 * The dialogs of the parental control settings.
 */
object ParentalControlDialogs {

    /**
     * Shows how parental controls are turned off: they are turned off from the account, not on
     * the device. The listener hears the dialog close, whichever way it closed. Nothing is shown
     * for a missing, finishing or destroyed activity.
     */
    @JvmStatic
    fun show(activity: Activity?, dismissListener: DialogInterface.OnDismissListener?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.parental_controls_disable_title)
            .setMessage(R.string.parental_controls_disable_message)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(true)
            .create()
        dialog.setOnDismissListener(dismissListener)
        dialog.show()
    }
}
