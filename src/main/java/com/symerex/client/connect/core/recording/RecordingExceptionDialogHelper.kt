package com.symerex.client.connect.core.recording

import android.content.DialogInterface
import app.callbacks.ActionCallback
import app.loginalert.AlertConfigs
import app.playback.MultiDismissListener
import com.symerex.client.connect.core.R
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Action
import localization.ClientDictionary

/**
 * The error alert of a failed recording action: the server's message when it sent one, else the
 * generic one. Retry runs [primaryAction] and Cancel [secondaryAction] (either may be null); when the
 * alert goes, [dismissAction] tells [errorCallback] that the recording data may have changed.
 */
class RecordingExceptionDialogHelper(
    private val throwable: Throwable,
    private val primaryAction: Action?,
    private val secondaryAction: Action?,
    private val strings: ClientDictionary,
    private val errorCallback: RecordingCallback?
) {

    /** Run by [MultiDismissListener] (kind 1) when the alert is dismissed. */
    @JvmField
    var dismissAction: ActionCallback? = errorCallback?.let { callback ->
        object : ActionCallback {
            override fun run() = callback.onChanged()
        }
    }

    fun show() {
        val serverMessage = (throwable as? MobiErrorException)?.errorMessage
        val alert = AlertConfigs.AlertConfigImpl()
        alert.title = strings.getString(R.string.recording_error_title)
        alert.message = if (StringUtils.hasText(serverMessage)) serverMessage else strings.getString(R.string.recording_error_message)
        alert.setButtons(if (primaryAction != null) R.string.recording_error_retry else R.string.alert_ok, -1,
            if (secondaryAction != null) R.string.recording_button_cancel else -1)
        alert.cancelable = true
        alert.onPositive = DialogInterface.OnClickListener { _, _ -> primaryAction?.run() }
        alert.onNegative = DialogInterface.OnClickListener { _, _ -> secondaryAction?.run() }
        alert.onDismiss = MultiDismissListener(this, 1)
        alert.show()
    }
}
