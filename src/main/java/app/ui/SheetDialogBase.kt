package app.ui

import android.app.Dialog
import android.content.Context

/**
 * Base of the app's sheet dialogs (PIN entry, track selection, filters). Each can name the screen
 * it shows for tracking; by default it names none. Callers may hold a nullable context; it must be
 * set when the dialog is made.
 */
open class SheetDialogBase(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {

    /** Uses the default dialog theme. */
    constructor(context: Context?) : this(context, 0)

    /**
     * Both callers of this form (TrackSelectionDialog, PinEntryBaseActivity) pass 0 as the last
     * argument; nothing in the code gives it another value or a use, so only the theme is applied.
     */
    constructor(context: Context?, themeResId: Int, @Suppress("UNUSED_PARAMETER") flags: Int) : this(context, themeResId)

    open fun getScreenName(): String? = null
}
