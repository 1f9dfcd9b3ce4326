package alert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import app.loginalert.AlertConfig
import app.loginalert.AlertConfigs
import app.loginalert.BaseAlert

/**
 * An alert put together through its [Builder]: title, buttons, whether back may close it, the
 * positive button's action, and what closing it without a button (cancelling) does.
 */
class SimpleAlert(config: AlertConfig, private val onCancel: DialogInterface.OnCancelListener?) : BaseAlert(config) {

    override fun createDialog(activity: Activity): AlertDialog =
        super.createDialog(activity).also { dialog ->
            if (onCancel != null) {
                dialog.setOnCancelListener(onCancel)
            }
        }

    class Builder {
        private val config = AlertConfigs.AlertConfigImpl()
        private var showNegativeButton = true
        private var onCancel: DialogInterface.OnCancelListener? = null

        fun setTitle(titleResId: Int): Builder = apply { config.titleResId = titleResId }

        /** The three buttons' string ids; -1 leaves a button out. */
        fun setButtons(positiveResId: Int, neutralResId: Int, negativeResId: Int): Builder =
            apply { config.setButtons(positiveResId, neutralResId, negativeResId) }

        fun setCancelable(cancelable: Boolean): Builder = apply { config.cancelable = cancelable }

        fun setPositiveAction(action: DialogInterface.OnClickListener): Builder = apply { config.onPositive = action }

        /** With false the negative button is left out, whatever [setButtons] gave it. */
        fun setShowNegativeButton(show: Boolean): Builder = apply { showNegativeButton = show }

        /** Told when the alert is closed without a button, by back or a touch outside. */
        fun setOnCancelListener(listener: DialogInterface.OnCancelListener): Builder = apply { onCancel = listener }

        fun show() {
            if (!showNegativeButton) {
                config.negativeButtonResId = 0
            }
            SimpleAlert(config, onCancel).show(null)
        }
    }
}
