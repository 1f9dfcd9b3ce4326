package app.loginalert

import android.app.Activity
import android.content.DialogInterface
import android.view.View

/**
 * What an alert shows and whom it tells: title, message and buttons as string ids (an id of 0 or
 * less means none) or as text, and the listeners its buttons and its dismissal call. [show] makes a
 * [BaseAlert] of it and shows that.
 *
 * Each concept has one name: the title is [titleResId] or [title], the message [messageResId] or
 * [message] (the text wins over the id when both are set), the buttons [positiveButtonResId], [neutralButtonResId] and [negativeButtonResId].
 */
open class AlertConfig {
    @JvmField var titleResId: Int = 0
    @JvmField var title: String? = null
    @JvmField var messageResId: Int = 0
    @JvmField var message: String? = null
    /** Extra text shown below the message. */
    @JvmField var details: String? = null
    /** Error code shown below the message and the details. */
    @JvmField var errorCode: String? = null
    /** The message shows as the label of a check box. */
    @JvmField var displayCheckBox: Boolean = false
    /** A view shown in place of the message. */
    @JvmField var customView: View? = null
    @JvmField var positiveButtonResId: Int = 0
    @JvmField var neutralButtonResId: Int = 0
    @JvmField var negativeButtonResId: Int = 0
    /** The button (an AlertDialog.BUTTON_* value) that has the focus when the alert shows; 0 for none. */
    @JvmField var buttonType: Int = 0
    /** Back may close the alert. */
    @JvmField var cancelable: Boolean = false
    /** The alert stays until one of its buttons is pressed: neither back nor [BaseAlert.dismissCurrent] closes it. */
    @JvmField var blocking: Boolean = false
    /** A touch outside the alert may close it (only when [cancelable]). */
    @JvmField var cancelableTouchOutside: Boolean = true
    /** The name the alert is reported under to analytics, or null. */
    @JvmField var analyticsName: String? = null
    /** The alert fills the screen. */
    @JvmField var fullScreen: Boolean = false
    /** The alert shows in an overlay window above other apps. */
    @JvmField var isOverlay: Boolean = false
    @JvmField var onPositive: DialogInterface.OnClickListener? = null
    @JvmField var onNeutral: DialogInterface.OnClickListener? = null
    @JvmField var onNegative: DialogInterface.OnClickListener? = null
    @JvmField var onDismiss: DialogInterface.OnDismissListener? = null
    /** Told when the alert is cancelled (back or a touch outside), before [onDismiss]. */
    @JvmField var onCancel: DialogInterface.OnCancelListener? = null
    /** Told which button (an AlertDialog.BUTTON_* value) was pressed, after the button's own listener. */
    @JvmField var callback: BaseAlert.Callback? = null
    /** Told which button (an AlertDialog.BUTTON_* value) was pressed. */
    @JvmField var listener: BaseAlert.Listener? = null
    /** Told the result, that is which button (an AlertDialog.BUTTON_* value) was pressed. */
    @JvmField var resultListener: BaseAlert.ResultListener? = null

    /**
     * The alert gets an OK button when no positive button is set, and that button only closes it:
     * what follows is left to [onDismiss], as for any other way of closing the alert.
     */
    @JvmField var followDismissForPositive: Boolean = false
    /** The alert's buttons can be pressed only while the device is connected ([requireConnectivity]). */
    @JvmField var requiresConnectivity: Boolean = false

    /** Makes the alert's buttons wait for a network connection: they are disabled while offline. */
    fun requireConnectivity() {
        requiresConnectivity = true
    }

    /** Sets the three buttons' string ids; -1 or 0 leaves a button out. */
    fun setButtons(positiveResId: Int, neutralResId: Int, negativeResId: Int) {
        positiveButtonResId = positiveResId
        neutralButtonResId = neutralResId
        negativeButtonResId = negativeResId
    }

    /**
     * Sets the message, the neutral button and the positive button by string id, as one alert
     * text set; -1 or 0 leaves the neutral button out.
     */
    fun setTextResources(messageResId: Int, neutralResId: Int, positiveResId: Int) {
        this.messageResId = messageResId
        neutralButtonResId = neutralResId
        positiveButtonResId = positiveResId
    }

    fun setNotCancelable() {
        cancelable = false
    }

    fun withDetail(detail: String?): AlertConfig {
        details = detail
        return this
    }

    /** Shows the alert over the activity the last alert used. */
    fun show() {
        show(null)
    }

    /** Shows the alert over [activity], or over the activity the last alert used when null. */
    open fun show(activity: Activity?) {
        BaseAlert(this).show(activity)
    }
}
