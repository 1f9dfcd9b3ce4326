package dialogs

import app.loginalert.AlertConfig
import android.content.DialogInterface

/**
 * An alert built field by field and shown with [show]: the title, message and positive button as
 * string ids, and what the positive button runs ([onPositiveClick]).
 */
open class DialogBuilder : AlertConfig() {

    var titleRes: Int
        get() = titleResId
        set(value) { titleResId = value }

    var messageRes: Int
        get() = messageResId
        set(value) { messageResId = value }

    var positiveButtonRes: Int
        get() = positiveButtonResId
        set(value) { positiveButtonResId = value }

    /** Run when the positive button is pressed. */
    var onPositiveClick: Runnable? = null
        set(value) {
            field = value
            onPositive = value?.let { action -> DialogInterface.OnClickListener { _, _ -> action.run() } }
        }
}
