/*
 * Base for the phone's PIN dialogs. In initViews it finds the views and builds a
 * ParentalControlsUseCasePerformer with this dialog as its view. Its ParentalControlsView
 * overrides then drive the spinner and error alerts. Subclasses must call setContentView with a
 * layout holding the expected ids and then initViews before any lateinit field is read. They also
 * implement onPinEntered. After an error alert, the PIN field is emptied on click or dismiss; back
 * disposes the pending request and then cancels the dialog.
 */
package com.symerex.client.connect.mobile.parental

import app.loginalert.AlertConfigs
import analytics.ScreenTracker
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.content.ClickHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.parental.ParentalControlChecker
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.connect.mobile.DispatchingCallback
import com.symerex.client.connect.mobile.R
import com.symerex.client.rest.AuthManagerServiceApi
import com.symerex.client.rest.RestUtil
import app.account.migration.ErrorCodeBuilder
import app.ui.content.ClickDispatcher
import app.ui.SheetDialogBase
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

abstract class PinEntryBaseActivity(@JvmField val activity: Activity)
    : SheetDialogBase(activity, R.style.Theme_Dialog_WrapContent, 0), ParentalControlsView {

    /**
     * Protected so subclasses can set their own listener in setupCloseButton; assigned in
     * initViews.
     */
    protected lateinit var closeButton: ImageButton
    /**
     * Holds the latest use-case request so that onBackPressed can dispose it; it is cast to
     * Disposable there.
     */
    var pendingRequest: Disposable? = null

    private lateinit var parentalCheckTitleTextView: TextView
    private lateinit var parentalControlsUseCase: ParentalControlsUseCasePerformer
    private lateinit var pinEntryView: CustomPinEditTextView
    /** Protected so that PinChallengeDialog can tint it. */
    protected lateinit var spinner: ProgressBar

    abstract fun onPinEntered(enteredPin: String)

    /**
     * Empty defaults that subclasses override only where they react; onPinEntryRequested is final,
     * so it stays a no-op in every subclass.
     */
    override fun onPinChanged() {}

    override fun onPinCleared() {}

    override fun showRetryPrompt() {}

    final override fun onPinEntryRequested() {}

    /** The phone's PIN dialogs are where the PIN is typed, so entry is allowed. */
    override fun isPinEntryAllowed(): Boolean = true

    final override fun showError(error: Throwable?) {
        // Every use-case error shows the same verify-error strings; only the diagnostic details
        // change.
        showErrorDialog(R.string.profile_verify_error_msg, R.string.profile_verify_error_title, error)
    }

    final override fun showProgress() {
        // Throws if initViews has not run, since spinner is lateinit.
        spinner.visibility = View.VISIBLE
    }

    final override fun hideProgress() {
        spinner.visibility = View.GONE
    }

    fun getPinEntryView() = pinEntryView

    fun getParentalCheckTitleTextView() = parentalCheckTitleTextView

    fun getParentalControlsUseCase() = parentalControlsUseCase

    /** Asks for the PIN again: the dialog shows, with an empty field when [clearPin]. */
    fun reload(clearPin: Boolean) {
        if (clearPin) {
            pinEntryView.setText("")
        }
        // show comes before the input request, so the field is on screen when input is requested.
        show()
        pinEntryView.requestInputDelayed()
    }

    /** Hides the soft keyboard that the PIN field may have opened. */
    fun dismissKeyboard() {
        // The dialog's context comes from the host activity passed to the constructor.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(pinEntryView.windowToken, 0)
    }

    /**
     * Open so subclasses can extend it; every lateinit field except spinner-dependent callers'
     * needs is assigned here.
     */
    open fun initViews() {
        spinner = findViewById(R.id.pin_spinner)
        parentalCheckTitleTextView = findViewById(R.id.pin_activity_title_text)
        parentalControlsUseCase = ParentalControlsUseCasePerformer()
        val connector = AppManager.appDependencies.restConnector()
        parentalControlsUseCase.model = ParentalControlChecker(activity, connector.coreServices,
            connector.getNewService(AuthManagerServiceApi::class.java), AppManager.appDependencies.authController,
            AppManager.appDependencies.getProfileManager())
        // Registering this dialog as the view routes the use case's progress and error callbacks
        // to the overrides in this class.
        parentalControlsUseCase.viewInterface = this
        pinEntryView = findViewById(R.id.pin_enter)
        closeButton = findViewById(R.id.close)
        pinEntryView.setOnClickListener(ClickHandler(this, 7))

        // Called after closeButton is assigned, so an override such as ConfirmPinActivity's can
        // set its listener.
        setupCloseButton()

        // The field's entered listener is a DispatchingCallback on this dialog with code 1.
        pinEntryView.setOnPinEnteredListener(DispatchingCallback(this, 1))
    }

    open fun setupCloseButton() {
        closeButton.setOnClickListener(ClickDispatcher(this, 13))
    }

    fun showErrorDialog(msgId: Int, titleId: Int, error: Throwable?) {
        // Both the button listener and the dismiss listener (kind 0) clear the PIN field, so the
        // user types afresh after any error.
        val listener = PinClearListener(this)
        val dismiss = DismissDispatcher(this, 0)
        // msg stays null when there is no diagnostic code, and the alert then has no details;
        // unlike the menu's error path, nothing is recorded here.
        val msg = RestUtil.diagnosticCode(error)?.let { code ->
            ErrorCodeBuilder("NET").let {
                it.subCode = code
                it.toDisplayString()
            }
        }

        AlertConfigs.AlertConfigImpl().apply {
            titleResId = titleId
            messageResId = msgId
            details = msg
            cancelable = true
            this.listener = listener
            onDismiss = dismiss
        }.show(activity)
    }

    override fun onBackPressed() {
        // Disposing stops the in-flight use-case request from calling back into a dialog that is
        // being cancelled.
        pendingRequest?.let{
            (it as Disposable).dispose()
        }
        cancel()
    }

    final override fun onStart() {
        super.onStart()
        // Final, so each subclass is tracked under its own getScreenName value every time it
        // starts.
        ScreenTracker.track(getScreenName())
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // PIN input is requested again whenever focus returns, such as after an error alert
        // closes.
        if (hasWindowFocus) {
            pinEntryView.requestInputDelayed()
        }
    }

    final override fun showAuthenticationError() {
        // No throwable is passed, so this alert shows no diagnostic details.
        showErrorDialog(R.string.profile_not_authenticated_error_msg,R.string.profile_not_authenticated_error_title, null)
    }
}
