package app.ui

import android.app.Dialog
import android.content.Context

/** A dialog that tells the user something; it is shown later, from a posted task, with show(). */
class NoticeDialog(context: Context) : Dialog(context)
