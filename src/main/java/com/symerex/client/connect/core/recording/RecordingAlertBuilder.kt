package com.symerex.client.connect.core.recording

import android.app.Activity
import android.content.DialogInterface
import app.loginalert.AlertConfigs

/**
 * An alert about a record action, filled in field by field and then shown: the positive button
 * runs [positiveAction] when [positiveActionEnabled], and only closes the alert otherwise.
 */
class RecordingAlertBuilder : AlertConfigs.AlertConfigImpl() {

    /** Whether the positive button runs [positiveAction]. */
    @JvmField
    var positiveActionEnabled: Boolean = false

    /** What the positive button runs when [positiveActionEnabled]. */
    @JvmField
    var positiveAction: DialogInterface.OnClickListener? = null

    override fun show(activity: Activity?) {
        if (positiveActionEnabled) {
            onPositive = positiveAction
        }
        super.show(activity)
    }
}
