package app.loginalert

import com.symerex.client.connect.R
import android.app.AlertDialog
import android.content.DialogInterface
import com.symerex.client.connect.core.login.ProfileTaskFunction
import runnables.IndexedRunnable

/**
 * Used to show alert for when there is an error while login completing on resume.
 */
class LoginAlertController {
    var alertShown = false

    /** Set once the login confirmation dialog has been shown (its OnShowListener sets it). */
    var isConfirmDialogShown = false

    // retry action to be run on error
    var retryAction: Runnable? = null

    /**
     * Shows the alert with either provided retry action or previously one if null
     *
     * @param retry action to run on dismiss; the previous one is kept if null
     */
    fun showAlert(profileTask: ProfileTaskFunction?, retry: Runnable?) {
        // A null retry keeps the earlier action, so later failures still retry with the last one
        // given.
        if (retry != null) {
            retryAction = retry
        }
        lateinit var alert: BaseAlert
        // Nothing is shown while alertShown is true. Only the quit button sets it back to false.
        if (alertShown.not()) {
            alertShown = true
            // Earlier queued and current alerts are removed first, so none remain ahead of or over
            // this one.
            BaseAlert.clearQueue()
            BaseAlert.dismissCurrent()
            val config = AlertConfigs.AlertConfigImpl().apply {
                titleResId = R.string.ui_retrieve_profile_error_title
                messageResId = R.string.ui_retrieve_profile_error_details
                positiveButtonResId = R.string.tv_ui_help
                negativeButtonResId = R.string.toc_alert_quit
                neutralButtonResId = R.string.alert_try_again
                buttonType = AlertDialog.BUTTON_NEUTRAL
                // alert is assigned below before show, so it is set by the time a button can be
                // pressed.
                onPositive = DialogInterface.OnClickListener { _, _ ->
                    profileTask?.also { profileTask.onProfileTask(alert) }
                }
                onNegative = DialogInterface.OnClickListener { _, _ ->
                    alertShown = false
                }
                // Any dismissal runs retryAction, including one that follows a button press.
                onDismiss = DialogInterface.OnDismissListener {
                    // retry login
                    retryAction?.run()
                }
                cancelableTouchOutside = false
                fullScreen = false
                isOverlay = false
            }
            alert = NonDismissibleAlert(config)
            alert.show(null)
        }
    }

    /**
     * The alert's help button, as the TV login alert's (CompositeCallback, button -1): the alert is
     * closed and the login help shown; once the help is dismissed, this function runs the retry
     * action held here (IndexedRunnable kind 4).
     */
    private fun ProfileTaskFunction.onProfileTask(alert: BaseAlert) {
        alert.dismiss()
        LoginErrorHelper().showLoginError(null, "", IndexedRunnable(this@LoginAlertController, this, retryAction, 4))
    }

    /**
     * Login alert that is not dismissible
     *
     * @param config of alert
     */
    inner class NonDismissibleAlert(config: AlertConfig) : BaseAlert(config) {
        override fun isDismissible(): Boolean {
            return false
        }
    }
}
