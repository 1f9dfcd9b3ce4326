package app.loginalert

import android.content.DialogInterface

/**
 * Button presses of a MobiAlertDialog. A dialog that stays open on a press (dismissOnButton false)
 * reports each button through its own method; a press reported by its button id (such as
 * DialogInterface.BUTTON_NEGATIVE) goes to [onClick].
 */
interface DialogClickListener {
    fun onClick(dialog: DialogInterface, which: Int)

    fun onPositiveButtonClicked()

    fun onNeutralButtonClicked()

    fun onNegativeButtonClicked()
}
