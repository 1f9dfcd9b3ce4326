package com.symerex.client.connect.mobile.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.loginalert.ErrorListener
import app.playback.ActionRunnable
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.login.tasks.DispatchingCallback
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import operators.OperatorManager
import session.ClientSession

/**
 * The sign-in form of [LoginActivity]. Entered credentials are checked against the form's rules;
 * valid ones go back to the waiting sign-in flow (which signs in at the backend), invalid ones
 * show an error alert, after which the form can be used again.
 */
class LoginFragment : Fragment(), LoginActions {

    private var loginView: LoginView? = null
    private var pendingLogin: Disposable? = null

    /**
     * The sign-in screen's model: the form's rules, the user name offered and the start-up steps
     * that signing in needs (run again when the app started without a connection). The app's own
     * forgot-password screen is not used ([LoginView.handleClick]).
     */
    private val viewModel by lazy {
        LoginViewModel(false, OperatorManager(ClientSession.getInstance(), PreferencesManager.getInstance()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val form = LoginView(view, this)
        // The e-mail the screen was started with, else the last signed-in user name, is offered.
        viewModel.setIntent(activity?.intent)
        form.usernameField.setText(viewModel.getUsername())
        loginView = form
    }

    override fun onDestroyView() {
        pendingLogin?.dispose()
        pendingLogin = null
        loginView = null
        super.onDestroyView()
    }

    override fun submitCredentials(username: String, password: String) {
        if (pendingLogin != null) {
            return
        }
        loginView?.setLoading(true)
        pendingLogin = viewModel.ensureStartupTasksCompleted()
            .andThen(Completable.create { emitter -> performLogin(this, username, password, emitter) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionRunnable(this, username, password, 2)) { error ->
                pendingLogin = null
                showError(error)
            }
    }

    /**
     * Opens the operator's forgot-password page (the dictionary's "forgot_password_url") in the
     * browser; the operator's page is its custom screen too, so both cases open it. Nothing opens
     * when the dictionary names no page.
     */
    override fun onForgotPassword(hasCustomForgotPassword: Boolean) {
        val url = AppManager.clientDictionary.getString("forgot_password_url")
        if (url.isNotEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun showError(error: Throwable) {
        val builder = ErrorListener.Builder()
        builder.errorType = (error as? SimpleException)?.errorType ?: ErrorType.AUTHENTICATION_ERROR
        builder.throwable = error
        builder.errorListener = DispatchingCallback(this, 3)
        builder.show(activity)
    }

    companion object {
        /**
         * Checks the entered credentials by the screen's rules ([LoginViewModel.validateUsernamePasswordRules]).
         * Valid ones complete [emitter], others fail it with an authentication error whose message
         * says what the rule broken asks for ([refusalOf]).
         */
        @JvmStatic
        fun performLogin(fragment: LoginFragment, username: String, password: String, emitter: CompletableEmitter) {
            val state = fragment.viewModel.validateUsernamePasswordRules(username, password)
            if (state == LoginViewModel.UsernamePasswordState.VALID) {
                emitter.onComplete()
            } else {
                emitter.onError(SimpleException(ErrorType.AUTHENTICATION_ERROR, AppManager.context.getString(refusalOf(state))))
            }
        }

        /** The sentence that tells the user what the refused [state] of the form asks for. */
        private fun refusalOf(state: LoginViewModel.UsernamePasswordState): Int = when (state) {
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD -> R.string.login_error_empty_username_and_password
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME -> R.string.login_error_empty_username
            LoginViewModel.UsernamePasswordState.EMPTY_PASSWORD -> R.string.login_error_empty_password
            else -> R.string.login_error_password_too_short
        }

        /** Hands the checked credentials to the waiting sign-in flow, which closes the screen. */
        @JvmStatic
        fun completeLogin(fragment: LoginFragment, username: String, password: String) {
            fragment.pendingLogin = null
            (fragment.activity as? LoginActivity)?.onCredentialsValidated(AuthenticationInfo(username.trim(), password))
        }

        /** After a sign-in error alert: the form is usable again, with the password to re-enter. */
        @JvmStatic
        fun onErrorDismissed(fragment: LoginFragment, errorType: ErrorType) {
            val form = fragment.loginView ?: return
            form.setLoading(false)
            form.passwordField.setText("")
            form.passwordField.requestFocus()
        }

        /** After the alert of a failed start-up (no connection, no configuration): no sign-in now. */
        @JvmStatic
        fun onSplashError(fragment: LoginFragment, errorType: ErrorType) {
            (fragment.activity as? LoginActivity)?.cancelLogin()
        }
    }
}
