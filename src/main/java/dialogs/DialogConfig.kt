package dialogs

import android.app.Activity
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Action

/**
 * An alert with a description for the log, an error code ([style], from a StyleBuilder) and the
 * [action] that its default button runs.
 */
class DialogConfig {

    class Builder(@JvmField val description: String) : DialogBuilder() {

        /** The error code shown with the message. */
        @JvmField
        var style: String? = null

        /** Run when the default button is pressed. */
        @JvmField
        var action: Action? = null

        /** An OK button that runs [action]. */
        fun useDefaultButtons() {
            setButtons(com.symerex.client.connect.core.R.string.alert_ok, 0, 0)
            onPositiveClick = Runnable { action?.run() }
        }

        override fun show(activity: Activity?) {
            Logger2.getInstance().debug("DialogConfig", description)
            errorCode = style
            super.show(activity)
        }
    }
}
