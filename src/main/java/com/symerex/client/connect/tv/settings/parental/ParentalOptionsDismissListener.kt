package com.symerex.client.connect.tv.settings.parental

import android.content.DialogInterface

internal class ParentalOptionsDismissListener(private val fragment: ParentalControlOptionsFragment) : DialogInterface.OnDismissListener {
    /**
     * Runs on every dismissal of the disable dialog, whichever way it closed.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        fragment.binding.parentalControlOption.isSelected = false // deselects the disable option once the dialog is gone
    }

}
