package com.symerex.client.connect.core.recording

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClientUtils
import alert.SimpleAlert
import app.callbacks.ActionCallback
import app.loginalert.AlertConfigs
import app.loginalert.BaseAlert
import com.symerex.client.connect.core.R
import io.reactivex.rxjava3.functions.Action
import localization.ClientDictionary

/**
 * The presenter of [RecordingActionHandler]: shows the option screens, action sheets, alerts and
 * progress of recording actions in its own UI, and tells a recording action's
 * [RecordingStatusCallback] when the action ends without a change.
 */
abstract class RecordingController(@JvmField val context: Context) {

    /** The texts of the recording messages and alerts. */
    @JvmField
    val strings: ClientDictionary = AppManager.clientDictionary

    /** Other names that callers use for [strings]. */
    val stringProvider: ClientDictionary get() = strings
    val resourceStrings: ClientDictionary get() = strings
    val resources: ClientDictionary get() = strings
    val dictionary: ClientDictionary get() = strings
    val clientDictionary: ClientDictionary get() = strings
    val messages: ClientDictionary get() = strings

    /** Opens the recording options of a program: the series options when it has a series key. */
    abstract fun showRecordingOptions(contentData: ContentData, recordingManager: RecordingStatusCallback?)

    /** Opens the options overlay of a series asset; content without a series id shows nothing. */
    abstract fun showAssetOptions(contentData: ContentData, recordingManager: RecordingStatusCallback?)

    /** Opens the options of a series recording, with the episodes it selected. */
    abstract fun showSeriesOptions(recordingModel: SeriesRecordingHolder, recordingManager: RecordingStatusCallback?)

    /** Shows the recording action sheet of a program or event. */
    abstract fun showActionSheet(contentData: ContentData, recordingManager: RecordingStatusCallback?)

    abstract fun attachFragmentManager(fragmentManager: FragmentManager)

    /**
     * Asks for the extra time (post roll) of a recording, opening with [extraTime]; [autoExtend]
     * (the series is recorded) asks first. The choice goes to [listener].
     */
    abstract fun promptExtraTime(contentData: ContentData, autoExtend: Boolean, extraTime: RecordingOption, listener: SeriesOptionsNavigator)

    /** Warns that the recording quota is used up; [continueAction] records anyway. */
    abstract fun showQuotaExceeded(continueAction: ActionCallback, recordActionCallback: RecordingStatusCallback)

    abstract fun showProgressBar()

    abstract fun hideProgress()

    /** Shows progress and keeps the screen on until [hideProgressAndClearScreenOn]. */
    abstract fun showProgressAndKeepScreenOn()

    abstract fun hideProgressAndClearScreenOn()

    /** Drops the UI this controller shows through; called when its handler is disposed. */
    abstract fun release()

    /** Tells the user the outcome of a recording action: a long toast, as for the other recording messages. */
    open fun showMessage(message: String) {
        ToastHelper.show(context, message, ToastHelper.Duration.LONG, 24)
    }

    /** Closes what this controller shows for a recording action before the next screen opens: the progress. */
    open fun onDismiss() = hideProgress()

    /** Closes what shows the options change in flight once it went through: the progress. */
    open fun hideOptions() = hideProgress()

    /** Confirms a finished recording options change to the user, as a recording message. */
    open fun showConfirmation(message: String) = showMessage(message)

    /** Tells the user that recording is not available now and ends the record action without a change. */
    open fun showRecordingUnavailable(recordActionCallback: RecordingStatusCallback?) {
        showMessage(strings.getString(R.string.recording_action_unavailable))
        cancelAction(recordActionCallback)
    }

    /** A plain alert configuration about a record action; cancelling it ends the action without a change. */
    fun newAlertConfig(recordActionCallback: RecordingStatusCallback): AlertConfigs.AlertConfigImpl =
        AlertConfigs.AlertConfigImpl().also { it.onCancel = RecordCancelListener(this, recordActionCallback) }

    /** An alert about a record action, to fill in and show; its negative button ends the action without a change. */
    fun createDialogBuilder(recordActionCallback: RecordingStatusCallback?): RecordingAlertBuilder =
        RecordingAlertBuilder().also { it.onNegative = DialogInterface.OnClickListener { _, _ -> cancelAction(recordActionCallback) } }

    /** An alert about a record action; cancelling it ends the action without a change. */
    fun createAlertBuilder(recordActionCallback: RecordingStatusCallback): SimpleAlert.Builder =
        SimpleAlert.Builder().setOnCancelListener(RecordCancelListener(this, recordActionCallback))

    /**
     * The click action of an alert's positive button: runs [continueCallback]. A failing action is
     * only logged, and the record action then ends without a change.
     */
    fun createPositiveAction(continueCallback: Action, recordActionCallback: RecordingStatusCallback?): DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { _, _ ->
            try {
                continueCallback.run()
            } catch (cause: Throwable) {
                Logger2.get().error(TAG, "Error while continue:" + cause.message)
                cancelAction(recordActionCallback)
            }
        }

    /**
     * Asks the user to confirm a record action with the question [title]: the positive button runs
     * [continueCallback], and the No button ends the action without a change. Only the buttons
     * close the alert.
     */
    fun confirmAction(title: String, positiveResId: Int, continueCallback: Action, recordActionCallback: RecordingStatusCallback) {
        val alert = AlertConfigs.AlertConfigImpl()
        alert.title = title
        alert.setButtons(positiveResId, -1, R.string.noText)
        alert.cancelable = false
        alert.onPositive = createPositiveAction(continueCallback, recordActionCallback)
        alert.onNegative = DialogInterface.OnClickListener { _, _ -> cancelAction(recordActionCallback) }
        // Over this controller's screen when it was made with one (the TV's), else over the last alert's.
        alert.show(context as? Activity)
    }

    /**
     * The button listener of a retry alert: the positive button runs [retryAction] (a failing
     * retry is only logged and ends the action without a change); any other button ends the
     * action without a change.
     */
    fun createRetryListener(retryAction: Action, recordActionCallback: RecordingStatusCallback?): BaseAlert.Listener =
        BaseAlert.Listener { which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    retryAction.run()
                } catch (cause: Throwable) {
                    Logger2.get().error(TAG, "Error while retry:" + cause.message)
                    cancelAction(recordActionCallback)
                }
            } else {
                cancelAction(recordActionCallback)
            }
        }

    /** Same as [createPositiveAction]. */
    fun createPositiveCallback(continueCallback: Action, recordActionCallback: RecordingStatusCallback?): DialogInterface.OnClickListener =
        createPositiveAction(continueCallback, recordActionCallback)

    companion object {
        private const val TAG = "RecordingController"

        /** The text of the series' keep-at-most setting, as the series options screen shows it. */
        @JvmStatic
        fun keepAtMostText(model: SeriesRecordingHolder): String {
            val maxRecs = model.optionsModel.edited.keepAtMost
            return if (maxRecs != -1) {
                ClientUtils.seriesKeepAllOptions.firstOrNull { it?.value == maxRecs }?.name.toString()
            } else {
                AppManager.clientDictionary.getString(2132017948)
            }
        }

        /**
         * Tells [callback], when there is one, that the recording action ended without a change
         * (result 0, no id).
         */
        @JvmStatic
        fun cancelAction(callback: RecordingStatusCallback?) {
            callback?.onStatusChanged(0, "", false)
        }

        /** Other names that callers use for [cancelAction]. */
        @JvmStatic
        fun notifyDismissed(callback: RecordingStatusCallback?) = cancelAction(callback)

        @JvmStatic
        fun notifyCallback(callback: RecordingStatusCallback?) = cancelAction(callback)

        @JvmStatic
        fun notifyStatus(callback: RecordingStatusCallback?) = cancelAction(callback)
    }
}
