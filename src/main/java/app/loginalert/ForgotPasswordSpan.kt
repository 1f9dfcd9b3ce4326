package app.loginalert

import com.symerex.client.connect.R
import android.text.style.ClickableSpan
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginActions

/**
 * Clickable span for forgot password in the login error dialog.
 *
 * @param helper login error helper that has access to the existing base alert
 * @param actions login actions implemented by view
 */
class ForgotPasswordSpan(
    val helper: LoginErrorHelper,
    val actions: LoginActions?
) : ClickableSpan() {
    /**
     * Closes the current alert and the help dialog before starting forgot password. The flag tells
     * the actions whether the app has a custom forgot-password screen. With null actions, only the
     * dialogs close.
     */
    override fun onClick(widget: View) {
        BaseAlert.dismissCurrent()
        with(helper.loginHelpAlert) {
            dialog?.dismiss()
        }
        actions?.onForgotPassword(AppManager.context.resources
                .getBoolean(R.bool.hasCustomForgotPassword))
    }
}
