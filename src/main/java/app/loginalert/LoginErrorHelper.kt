package app.loginalert

import com.symerex.client.connect.R
import android.content.DialogInterface
import android.os.Build
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.StringUtils

/**
 * A helper class for showing login error dialogs.
 * <p>
 * There are three flavors: one for chameleon apps, one for tv apps and one for apps with normal user interface.
 */
class LoginErrorHelper {

    val dictionary = AppManager.appDependencies.clientDictionary

    lateinit var loginHelpAlert: BaseAlert

    /**
     * Returns the details prompt in two cases: a non-chameleon TV-operated device, or a chameleon
     * app whose operator setup is completed. Every other case gets an empty string.
     */
    fun getOperatorMessage(): String {
        val preferencesManager = PreferencesManager.getInstance()
        return when {
            // not a chameleon app and we are a tv operated tv device
            FeatureFlagsHolder.instance.isChameleon.not() && AppManager.context.resources.getBoolean(R.bool.dvrTvOperatedTVDevice) ->
                dictionary.getString(R.string.pleaseProvideDetails_md)

            // is a chameleon app and operator set up is completed
            FeatureFlagsHolder.instance.isChameleon && preferencesManager.preferences
                .getBoolean("chameleon_operator_setup_completed", false) ->
                dictionary.getString(R.string.pleaseProvideDetails_md)

            else -> ""
        }
    }

    /**
     * Body order is: optional operator line, optional reporting line, a blank line, version lines,
     * then the error code if there is one. The operator message always comes first, which the link
     * placement in showLoginError relies on.
     */
    fun buildErrorDetails(errorCode: String?): String {
        val sb = StringBuilder()
        val operatorMessage = getOperatorMessage()
        if (StringUtils.hasText(operatorMessage)) {
            sb.append(operatorMessage).append("\n")
        }
        if (FeatureFlags.isReportingEnabled && FeatureFlags.isEnabledForUser() &&
                PreferencesManager.getInstance().hasLoggedIn()) {
            //Append please provide details like in playbackerrorconnect
            sb.append(dictionary.getString(R.string.pleaseProvideDetailsLogErrorConnect)).append("\n")
        }
        sb.append("\n").append(
                (dictionary.getString(R.string.version_text) + " : " + "\n"
                        + dictionary.getString(R.string.app_name) + " : "
                        + ClientUtils.getAppVersionName(AppManager.context) + "\n"
                        + dictionary.getString(R.string.report_problem_email_os_version_text) + " : "
                        + android.os.Build.VERSION.RELEASE + "\n"
                        + dictionary.getString(R.string.persistent_header_buildtext) + " : "
                        + ContextInfoProvider.getBuildNumber(AppManager.context)))
        // Example: errorCode "(1234)" is shown as "1234". A null or blank code adds no line.
        if (StringUtils.hasText(errorCode)) {
            // parentheses ruin the style of an error, filter them out
            val code = errorCode?.replace("(", "")?.replace(")", "")
            sb.append("\n").append(dictionary.getString(R.string.tv_ui_error_code))
                    .append(" : ").append(code)
        }
        if (StringUtils.hasText("")) {
            sb.append("\n").append(dictionary.getString(R.string.tv_ui_reason_for_error))
                    .append(" : ")
        }
        return sb.toString()
    }

    /**
     * Generates and shows the appropriate login error dialog for this app flavor.
     *
     * @param loginActions view that implements login actions
     * @param errorCode server provide error code or 0
     */

    fun showLoginError(loginActions: LoginActions?,
                       errorCode: String,
                       callback: Runnable?) {

        // Only the chameleon flavor adds device id and model and runs callback when the dialog is
        // dismissed. The other flavors never run callback.
        if (FeatureFlagsHolder.instance.isChameleon) {
            val config = AlertConfigs.AlertConfigImpl().apply {
                title = dictionary.getString(R.string.tv_ui_help)
                message = buildErrorDetails(errorCode) + "\n" +
                        (dictionary.getString(R.string.report_problem_email_device_id_text) + " : "
                                + ContextInfoProvider.getDeviceId(AppManager.context)) + "\n" +
                        (dictionary.getString(R.string.ui_model_name) + " : " + Build.MODEL)
                positiveButtonResId = R.string.alert_ok
                onDismiss = DialogInterface.OnDismissListener { callback?.run() }
            }
            loginHelpAlert = LoginHelpAlert(config)
        }
        else if (AppManager.isTv()) {
            // tv app
            val config = AlertConfigs.AlertConfigImpl().apply {
                title = dictionary.getString(R.string.tv_ui_help)
                message = buildErrorDetails(errorCode)
                positiveButtonResId = R.string.alert_ok
                cancelable = true
            }
            loginHelpAlert = LoginHelpAlert(config)
        } else {
            // Normal
            val config = AlertConfigs.AlertConfigImpl().apply {
                title = dictionary.getString(R.string.tv_ui_help)
                // A TextView is used so part of the text can become a clickable forgot-password
                // link.
                customView = TextView(AppManager.context).apply {
                    setPadding(40, 0, 0, 0)
                    val errorText = buildErrorDetails(errorCode)
                    // The link is added only on TV-operated devices. Elsewhere the text is plain.
                    if (AppManager.context.resources.getBoolean(R.bool.dvrTvOperatedTVDevice)) {
                        var forgotPassStart = 0
                        var forgotPassEnd = 0
                        val forgotPassString = dictionary.getString(R.string.forgotPassText)
                        // if the error string already contains the ForgotPassText, find where it is located to add the
                        // clickable link.
                        if (errorText.contains(forgotPassString)) {
                            forgotPassStart = errorText.indexOf(forgotPassString)
                            forgotPassEnd = forgotPassStart + forgotPassString.length
                        }
                        else {
                            // otherwise, the link covers the operator message at the start of the text
                            val operatorMessage = getOperatorMessage()
                            if (StringUtils.hasText(operatorMessage)) {
                                forgotPassEnd = operatorMessage.length
                            }
                        }
                        val spanned = SpannableString(errorText)
                        val clickableSpan = ForgotPasswordSpan(this@LoginErrorHelper, loginActions)
                        // If the text is not found and there is no operator message, the end stays
                        // 0 and no span is set.
                        if (forgotPassStart >= 0 && forgotPassEnd > 0) {
                            spanned.setSpan(clickableSpan, forgotPassStart, forgotPassEnd, 0)
                        }
                        text = spanned
                        movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        text = errorText
                    }
                }
                positiveButtonResId = R.string.alert_ok
                cancelable = true
            }
            loginHelpAlert = LoginHelpAlert(config)
        }
        // loginHelpAlert is assigned in every branch before this. ForgotPasswordSpan reads it on
        // click.
        loginHelpAlert.show(null)
    }

    /**
     * The alert that shows the login error details.
     *
     * @param config config needed for the base alert class
     */
    inner class LoginHelpAlert(config: AlertConfig) : BaseAlert(config) {
        override fun isDismissible() = true
    }
}
