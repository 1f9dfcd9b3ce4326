package app.loginalert

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * An alert that reports an error: the title of its [Builder] or "Error", its message or the cause's
 * message, and an OK button. Besides the config's listeners, the builder's [Builder.onAction] runs
 * when a button is pressed, and its [Builder.errorListener] is told the error type on dismissal.
 */
open class ErrorListener(@JvmField val builder: Builder) : BaseAlert(builder) {
    /** Told which button was pressed, besides the builder's listeners; set by [showWithCallback]. */
    private var extraCallback: BaseAlert.Callback? = null

    /** Shows this alert over [activity] and also tells [callback] which button was pressed. */
    fun showWithCallback(activity: Activity?, callback: BaseAlert.Callback) {
        extraCallback = callback
        show(activity)
    }

    /** A [Builder.closeOnDismiss] alert closes on [BaseAlert.dismissCurrent] even when blocking. */
    override fun isDismissible(): Boolean = super.isDismissible() || builder.closeOnDismiss

    /** Set when the retry button was pressed, so the dismissal does not count as a cancel. */
    private var retried = false

    override fun onDismissed(d: DialogInterface) {
        builder.errorListener?.onError(builder.errorType)
        if (!retried) {
            builder.retryListener?.onCancel()
        }
        super.onDismissed(d)
    }

    override fun onButtonPressed(which: Int) {
        super.onButtonPressed(which)
        builder.onAction?.invoke()
        if (which == DialogInterface.BUTTON_NEUTRAL && builder.retryListener != null) {
            retried = true
            builder.retryListener?.onRetry()
        }
        extraCallback?.onAlertAction(which)
    }

    /** Told whether the user chose to retry after an error or gave up. */
    interface RetryCallback {
        fun onRetry()
        fun onCancel()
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
        @JvmField var errorListener: Callback? = null
        /** Told of a press on the retry button, or of a dismissal without one. */
        @JvmField var retryListener: RetryCallback? = null
        /** What the app does to recover, as reported with the error. */
        @JvmField var recoveryAction: String? = null
        /**
         * The alert closes when the app dismisses its alerts ([BaseAlert.dismissCurrent],
         * [BaseAlert.dismissAll]) even when it is [blocking]; blocking then only keeps back and a
         * touch outside from closing it.
         */
        @JvmField var closeOnDismiss: Boolean = false
        /** Shown over when [show] is given no activity and this is one. */
        @JvmField var context: Context? = null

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

        /** Adds a "Try again" button; [retryListener] is told of it or of a dismissal without it. */
        fun setRetryListener(retryListener: RetryCallback) {
            this.retryListener = retryListener
            neutralButtonResId = R.string.alert_try_again
        }

        /** Tells [listener] the answer (the button pressed) to the alert: its [resultListener]. */
        fun setListener(listener: BaseAlert.ResultListener?) {
            resultListener = listener
        }

        /** Tells [listener] when the alert is dismissed. */
        fun setOnDismiss(listener: DialogInterface.OnDismissListener?) {
            onDismiss = listener
        }

        fun setContext(context: Context?) {
            this.context = context
        }

        /** Shows [diagnostic] below the message. */
        fun setDiagnostic(diagnostic: String?) {
            details = diagnostic
        }

        fun setErrorCode(code: String?) {
            errorCode = code
        }

        /** Reports the error under category "NONE" and its type's name unless they are set. */
        fun applyDefaults() {
            if (errorCategory == null) errorCategory = "NONE"
            if (errorName == null) errorName = errorType.name
        }

        override fun show(activity: Activity?) {
            if (message == null && messageResId <= 0) {
                message = throwable?.message
            }
            ErrorListener(this).show(activity ?: context as? Activity)
        }
    }
}
