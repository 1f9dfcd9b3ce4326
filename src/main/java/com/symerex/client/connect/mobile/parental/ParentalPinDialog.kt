package com.symerex.client.connect.mobile.parental

import android.app.Dialog
import android.content.Context

/**
 * Dialog that asks for the parental PIN. Cancelling it cancels the dialog and then runs
 * cancelAction, so the caller learns that no PIN was entered.
 */
open class ParentalPinDialog(context: Context, @JvmField val cancelAction: Runnable) : Dialog(context)
