/*
 * Turns a failure into an alert on the fragment's activity, with a retry path that keeps the same
 * pin.
 */
package com.symerex.client.connect.tv.settings.parental

import app.loginalert.AlertConfig
import app.loginalert.AlertConfigs
import com.symerex.client.rest.RestUtil
import app.account.migration.ErrorCodeBuilder
import app.playback.MultiDismissListener

class PlaybackPinErrorHandler(
    private val fragment: PINEnforcementFragment,
    private val pin: String
) : (Throwable) -> Unit {

    /**
     * The retry button runs PinRetryDialogListener with the entered pin. Any dismissal runs the
     * MultiDismissListener.
     */
    override fun invoke(throwable: Throwable) {
        val buttonCallback = PinRetryDialogListener(fragment, pin)
        val retryAction = MultiDismissListener(fragment, 5)
        // With no diagnostic code, details stay null and no ErrorCodeBuilder is made, so nothing
        // is recorded.
        val details = RestUtil.diagnosticCode(throwable)
            ?.let { subCode ->
                val builder = ErrorCodeBuilder("NET")
                // The code becomes the builder's subCode under the NET prefix and is shown through
                // toDisplayString.
                builder.subCode = subCode.toInt()
                builder.recordError(throwable)
                builder.toDisplayString()
            }
        val alert: AlertConfig = AlertConfigs.AlertConfigImpl()
        alert.titleResId = 2132017647
        alert.messageResId = 2132018361
        alert.withDetail(details)
        alert.negativeButtonResId = 2132018333
        alert.positiveButtonResId = 2132018861
        alert.callback = buttonCallback
        alert.onDismiss = retryAction
        // Shown on whatever activity the fragment has when the failure arrives.
        alert.show(fragment.activity)
    }
}
