package app.loginalert

import android.content.DialogInterface
import com.symerex.client.connect.core.R

/**
 * An information alert: a title, a message, a positive button and (unless hidden) a cancel button,
 * built by [Builder] and shown as a [BaseAlert].
 */
class InfoDialog {

    class Builder {
        @JvmField var titleRes: Int = 0
        @JvmField var messageRes: Int = 0
        @JvmField var positiveButtonRes: Int = R.string.alert_ok
        @JvmField var negativeButtonRes: Int = R.string.cancel_lbl
        /** Told which button was pressed. */
        @JvmField var buttonCallback: BaseAlert.Callback? = null
        /** Told when the alert goes away, by a button or otherwise. */
        @JvmField var dismissCallback: DialogInterface.OnDismissListener? = null

        /** The alert shows only its positive button. */
        fun hideNegativeButton() {
            negativeButtonRes = 0
        }

        /** Shows the alert over the activity the last alert used. */
        fun show() {
            val config = AlertConfig()
            config.titleResId = titleRes
            config.messageResId = messageRes
            config.positiveButtonResId = positiveButtonRes
            config.negativeButtonResId = negativeButtonRes
            config.callback = buttonCallback
            config.onDismiss = dismissCallback
            config.show()
        }
    }
}
