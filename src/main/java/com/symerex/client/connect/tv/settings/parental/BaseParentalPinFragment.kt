/*
 * Shared base of the PIN screens. It builds the parental-controls use case around a
 * ParentalControlChecker and registers itself as that use case's view, so the use case's progress,
 * error and PIN callbacks arrive here. Errors become cancelable alerts whose action clears the PIN
 * field, and a network diagnostic code is added when the failure carries one. Subclasses must
 * assign pinEntryView and call initUseCase before any PIN reaches the use case, because both
 * fields are lateinit.
 */
package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.R
import androidx.annotation.StringRes
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.parental.ParentalControlChecker
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.rest.AuthManagerServiceApi
import com.symerex.client.rest.RestUtil
import app.loginalert.AlertConfigs
import app.tv.mainnav.BaseProfileFragment
import app.account.migration.ErrorCodeBuilder
import app.playback.MultiDismissListener

abstract class BaseParentalPinFragment : BaseProfileFragment(), ParentalControlsView {

    /**
     * Each subclass assigns this while its view is built, and the error alert's callback clears
     * it.
     */
    lateinit var pinEntryView: TVCustomPinEditTextView

    /**
     * Only initUseCase sets this, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentalControlsUseCase: ParentalControlsUseCasePerformer

    /** The content whose playback the PIN screen was opened for; set before the screen shows. */
    lateinit var contentData: ContentData

    /**
     * Each call creates a fresh use case, so a second call drops the earlier model and view
     * wiring.
     */
    fun initUseCase() {
        parentalControlsUseCase = ParentalControlsUseCasePerformer()
        val connector = AppManager.appDependencies.restConnector()
        val model = ParentalControlChecker(activity, connector.coreServices, connector.getNewService(
                AuthManagerServiceApi::class.java), AppManager.appDependencies.getAuthController(), AppManager.profileManager)
        parentalControlsUseCase.model = model
        parentalControlsUseCase.viewInterface = this
    }

    override fun onPinCleared() {
        // do nothing by default
    }

    override fun onPinEntryRequested() {
        // do nothing by default
    }

    final override fun showRetryPrompt() {
        // nothing to do here
    }

    /**
     * detail stays null unless a throwable is given and RestUtil finds a diagnostic code for it.
     * In that case it holds the NET-prefixed string built from that code and the recorded error.
     */
    fun showErrorDialog(@StringRes title: Int, @StringRes message: Int, throwable: Throwable?) {
        var detail: String? = null
        if (throwable != null) {
            val code = RestUtil.diagnosticCode(throwable)
            if (code != null) {
                val builder = ErrorCodeBuilder("NET")
                builder.subCode = code.toInt()
                builder.recordError(throwable)
                detail = builder.toDisplayString()
            }
        }
        val alert = AlertConfigs.AlertConfigImpl()
        alert.titleResId = title
        alert.messageResId = message
        alert.withDetail(detail)
        alert.cancelable = true
        // Kind 1 makes the alert's action empty pinEntryView, so the user starts the PIN over.
        alert.callback = PinEnforcementCallback(this, 1)
        alert.onDismiss = MultiDismissListener(this, 4)
        alert.show(activity)
    }

    final override fun showAuthenticationError() {
        // No throwable is passed, so this alert never shows a diagnostic detail.
        showErrorDialog(R.string.authentication_error_title, R.string.authentication_error_message, null)
    }

    override fun onPinChanged() {
        // do nothing by default
    }

    /**
     * This override is final, so it returns false for every subclass.
     */
    final override fun isPinEntryAllowed(): Boolean {
        return false
    }

    final override fun showProgress() {
        showProgress(true)
    }

    final override fun hideProgress() {
        showProgress(false)
    }

    final override fun showError(throwable: Throwable?) {
        showErrorDialog(R.string.playback_error_title, R.string.playback_error_message, throwable)
    }
}
