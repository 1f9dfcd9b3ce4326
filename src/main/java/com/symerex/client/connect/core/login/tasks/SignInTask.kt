package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.loginalert.ErrorListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginContentCallback
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginError
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.tasks.ForceLoginMonitor
import com.symerex.client.connect.core.ui.alert.ErrorType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import java.util.concurrent.CancellationException

/**
 * The startup's sign-in, for a start with nobody signed in: the login controller signs a user in
 * (its prompt opens the sign-in screen for the credentials) and the task completes once signed
 * in; from then on a sign-out restarts the app to sign in again ([ForceLoginMonitor]). A sign-in
 * that fails shows the sign-in error alert, whose answer ([LoginController.handleLoginErrorAction])
 * asks for the credentials again; leaving the sign-in screen without signing in fails the task.
 */
class SignInTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn

    override fun execute() {
        val controller = AppManager.getLoginController()
        AppStartupSequence.timings.start("login")
        controller.logUserIn(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppStartupSequence.timings.end("login")
                if (ForceLoginMonitor.listener == null) {
                    ForceLoginMonitor.listener = ForceLoginMonitor.ForceLoginListener().also { controller.registerListener(it) }
                }
                taskComplete()
            }, { error ->
                if (error is CancellationException) {
                    taskError(error)
                } else {
                    showError(controller, error) { again -> if (again) execute() else taskError(error) }
                }
            })
    }

    companion object {
        private const val TAG = "SignInTask"

        /**
         * The sign-in error alert: refused credentials (401) as such, any other failure with its
         * message. [onAnswer] is told whether its answer asks for the credentials again.
         */
        @JvmStatic
        fun showError(controller: LoginController, error: Throwable, onAnswer: (Boolean) -> Unit) {
            Logger2.getInstance().warn(TAG, "Sign-in failed: {}", error.message)
            val refused = error is HttpException && error.code() == 401
            val builder = ErrorListener.Builder(if (refused) ErrorType.AUTHENTICATION_ERROR else ErrorType.GENERIC_ERROR)
            builder.throwable = error
            if (refused) {
                builder.messageResId = R.string.sign_in_refused
            } else {
                builder.message = error.message
            }
            builder.setNotCancelable()
            val loginError = LoginError(builder.errorType, builder.message)
            val errorCode = (error as? HttpException)?.code()?.toString()
            ErrorListener(builder).showWithCallback(AppManager.lifecycle.getCurrentActivity(),
                LoginContentCallback(errorCode, controller, onAnswer, loginError, 0))
        }
    }
}
