package app.loginalert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import java.lang.ref.WeakReference
import java.util.ArrayDeque

/**
 * An alert: an [AlertDialog] with the title, message and buttons of its [config], whose buttons
 * call the config's listeners. One alert shows at a time; an alert shown while another is up waits
 * in a queue and shows when the one before it is dismissed.
 */
open class BaseAlert(@JvmField val config: AlertConfig) {
    /** The dialog while this alert shows, else null. */
    var dialog: AlertDialog? = null

    /** Follows the network while an alert that requires connectivity shows, else null. */
    private var networkListener: NetworkListener? = null

    /** The activity this alert's dialog was shown over, while it shows. */
    private var hostActivity: WeakReference<Activity>? = null

    /** Whether [dismissCurrent] may close this alert; its own buttons and dismiss always may. */
    open fun isDismissible(): Boolean = !config.blocking

    /** Shows this alert over [activity], or over the last alert's activity when null. */
    open fun show(activity: Activity?) {
        if (activity != null) {
            lastActivity = WeakReference(activity)
        }
        val shown = current
        if (shown != null) {
            val shownHost = shown.hostActivity?.get()
            if (shownHost == null || shownHost.isDestroyed) {
                // Its activity went away without the dialog being dismissed.
                shown.release()
            }
        }
        if (current != null) {
            queue.add(this)
            return
        }
        val host = activity ?: lastActivity?.get()
        if (host == null || host.isFinishing) {
            // No activity to show over yet; it shows over the next activity that resumes.
            queue.add(this)
            return
        }
        current = this
        hostActivity = WeakReference(host)
        dialog = createDialog(host).also { it.show() }
    }

    /** Closes this alert's dialog; the next queued alert then shows. */
    open fun dismiss() {
        dialog?.dismiss()
    }

    protected open fun createDialog(activity: Activity): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        when {
            config.title != null -> builder.setTitle(config.title)
            config.titleResId > 0 -> builder.setTitle(config.titleResId)
        }
        val customView = config.customView
        if (customView != null) {
            (customView.parent as? ViewGroup)?.removeView(customView)
            builder.setView(customView)
        } else if (config.displayCheckBox) {
            builder.setView(CheckBox(activity).apply { text = messageText(activity) })
        } else {
            builder.setMessage(messageText(activity))
        }
        if (config.positiveButtonResId > 0) {
            builder.setPositiveButton(config.positiveButtonResId) { d, which -> onButton(config.onPositive, d, which) }
        } else if (config.followDismissForPositive) {
            builder.setPositiveButton(R.string.alert_ok) { d, which -> onButton(null, d, which) }
        }
        if (config.neutralButtonResId > 0) {
            builder.setNeutralButton(config.neutralButtonResId) { d, which -> onButton(config.onNeutral, d, which) }
        }
        if (config.negativeButtonResId > 0) {
            builder.setNegativeButton(config.negativeButtonResId) { d, which -> onButton(config.onNegative, d, which) }
        }
        builder.setCancelable(config.cancelable && !config.blocking)
        builder.setOnDismissListener { d -> onDismissed(d) }
        config.onCancel?.let { builder.setOnCancelListener(it) }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(config.cancelable && !config.blocking && config.cancelableTouchOutside)
        alertDialog.window?.let { window ->
            if (config.isOverlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
            if (config.fullScreen) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        val networkListener = if (config.requiresConnectivity) NetworkListener(alertDialog) else null
        if (config.buttonType != 0 || networkListener != null) {
            alertDialog.setOnShowListener {
                if (config.buttonType != 0) {
                    alertDialog.getButton(config.buttonType)?.requestFocus()
                }
                if (networkListener != null) {
                    val networkManager = AppManager.appDependencies.networkManager
                    networkManager.addListener(networkListener)
                    networkListener.setButtonsEnabled(networkManager.connected)
                }
            }
        }
        this.networkListener = networkListener
        return alertDialog
    }

    /** The message, then the details, then the error code, one to a line. */
    protected open fun messageText(activity: Activity): String {
        val lines = ArrayList<String>()
        when {
            config.message != null -> lines.add(config.message!!)
            config.messageResId > 0 -> lines.add(activity.getString(config.messageResId))
        }
        config.details?.let { lines.add(it) }
        config.errorCode?.let { lines.add(it) }
        return lines.joinToString("\n")
    }

    private fun onButton(listener: DialogInterface.OnClickListener?, d: DialogInterface, which: Int) {
        listener?.onClick(d, which)
        onButtonPressed(which)
    }

    /** Runs after the pressed button's own listener; tells the config's callback and result listener. */
    protected open fun onButtonPressed(which: Int) {
        config.callback?.onAlertAction(which)
        config.resultListener?.onResult(which)
        config.listener?.onDialogClick(which)
    }

    /** Runs when the dialog is gone; tells the config's [AlertConfig.onDismiss], then shows the next alert. */
    protected open fun onDismissed(d: DialogInterface) {
        release()
        config.onDismiss?.onDismiss(d)
        showNext()
    }

    /** Lets go of the dialog, its network listener and its activity; no alert shows after it. */
    private fun release() {
        dialog = null
        networkListener?.let { AppManager.appDependencies.networkManager.removeListener(it) }
        networkListener = null
        hostActivity = null
        if (current === this) {
            current = null
        }
    }

    /** Told which button (an AlertDialog.BUTTON_* value) of an alert was pressed. */
    fun interface Callback {
        fun onAlertAction(actionCodeRef: Int)
    }

    /** Told which button of an alert was pressed. */
    fun interface Listener {
        fun onDialogClick(which: Int)
    }

    /** Told which button of an alert was pressed. */
    fun interface ButtonListener {
        fun onButtonClick(which: Int)
    }

    /** Told which button of an alert was pressed. */
    fun interface ClickListener {
        fun onClick(which: Int)
    }

    /** Told which button of an alert was pressed: an alert's [Callback] under its other name. */
    fun interface AlertCallback : Callback {
        fun onButtonClicked(which: Int)

        override fun onAlertAction(actionCodeRef: Int) {
            onButtonClicked(actionCodeRef)
        }
    }

    /** Told the result (the button pressed) of an alert. */
    fun interface ResultListener {
        fun onResult(resultCode: Int)
    }

    /** Told that an alert was dismissed. */
    /** Told when the alert of a switch of the user's DMA (in home / out of home) is answered. */
    fun interface DialogCallback {
        fun onDmaSwitch(dialog: MobiAlertDialog?)
    }

    fun interface DismissListener {
        fun onDismiss()
    }

    /** Told that an alert could not be shown. */
    fun interface OnShowFailedListener {
        fun onShowFailed()
    }

    /** Told which option of an alert's list was chosen. */
    fun interface OnOptionSelectedListener {
        fun onOptionSelected(index: Int)
    }

    companion object {
        const val TAG = "BaseAlert"

        /** The alert that shows now. */
        private var current: BaseAlert? = null

        /** Alerts waiting to show, oldest first. */
        private val queue = ArrayDeque<BaseAlert>()

        /** The activity the last alert was shown over. */
        private var lastActivity: WeakReference<Activity>? = null

        /** Closes the alert that shows now, unless it is not dismissible. */
        @JvmStatic
        fun dismissCurrent() {
            val alert = current ?: return
            if (alert.isDismissible()) {
                alert.dismiss()
            }
        }

        /** Drops the waiting alerts, then closes the one that shows now unless it is not dismissible. */
        @JvmStatic
        fun dismissAll() {
            clearQueue()
            dismissCurrent()
        }

        /** Drops the alerts that wait to show. */
        @JvmStatic
        fun clearQueue() {
            queue.clear()
        }

        /**
         * Shows the first waiting alert over [activity], which has just resumed, when none shows:
         * an alert asked for while its activity was finishing shows over the one that follows.
         */
        @JvmStatic
        fun showWaiting(activity: Activity) {
            if (current == null) queue.poll()?.show(activity)
        }

        private fun showNext() {
            val next = queue.poll() ?: return
            next.show(null)
        }
    }
}
