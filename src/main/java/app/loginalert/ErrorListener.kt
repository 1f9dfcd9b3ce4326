package app.loginalert

import android.app.Activity
import android.content.DialogInterface
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * An alert that reports an error: the title of its [Builder] or "Error", its message or the cause's
 * message, and an OK button. Besides the config's listeners, the builder's [Builder.onAction] runs
 * when a button is pressed, and its [Builder.listener] is told the error type on dismissal.
 */
open class ErrorListener(@JvmField val builder: Builder) : BaseAlert(builder) {
    /** Told which button was pressed, besides the builder's listeners; set by [showWithCallback]. */
    private var extraCallback: BaseAlert.Callback? = null

    /** Shows this alert over [activity] and also tells [callback] which button was pressed. */
    fun showWithCallback(activity: Activity?, callback: BaseAlert.Callback) {
        extraCallback = callback
        show(activity)
    }

    override fun onDismissed(d: DialogInterface) {
        builder.listener?.onError(builder.errorType)
        super.onDismissed(d)
    }

    override fun onButtonPressed(which: Int) {
        super.onButtonPressed(which)
        builder.onAction?.invoke()
        extraCallback?.onAlertAction(which)
    }

    /** Told the type of an error that was reported. */
    fun interface Callback {
        fun onError(type: ErrorType)
    }

    /**
     * The configuration of an error alert: an [AlertConfig] with the error's type, cause and the
     * names it is reported under.
     */
    open class Builder() : AlertConfig() {
        @JvmField var errorType: ErrorType = ErrorType.GENERIC_ERROR
        @JvmField var throwable: Throwable? = null
        @JvmField var errorCategory: String? = null
        @JvmField var errorName: String? = null
        @JvmField var errorDetail: String? = null
        /** Runs when a button of the alert is pressed. */
        @JvmField var onAction: (() -> Unit)? = null
        /** Told the [errorType] when the alert is dismissed. */
        @JvmField var listener: Callback? = null

        constructor(type: ErrorType) : this() {
            errorType = type
        }

        constructor(cause: Throwable) : this() {
            throwable = cause
        }

        /** An error alert whose message is [description]. */
        constructor(description: String?) : this() {
            message = description
        }

        init {
            titleResId = R.string.error
            positiveButtonResId = R.string.alert_ok
        }

        /** Runs [action] when a button of the alert is pressed. */
        fun setAction(action: Runnable) {
            onAction = { action.run() }
        }

        fun setErrorCode(code: String?) {
            errorCode = code
        }

        override fun show(activity: Activity?) {
            if (message == null && messageResId <= 0) {
                message = throwable?.message
            }
            ErrorListener(this).show(activity)
        }
    }
}
