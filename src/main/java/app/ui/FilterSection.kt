package app.ui

import android.content.DialogInterface

/**
 * The cancel listener of the migration upgrade dialog: back or a touch outside cancels the
 * dialog, and the caller's callback ([listener], when given) runs.
 */
class FilterSection(private val listener: (() -> Unit)?) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        listener?.invoke()
    }
}
