package com.symerex.client.connect.core.login.tasks

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import app.dispatch.MultiCallback
import app.handlers.ResultHandler
import app.loginalert.AlertConfig
import app.loginalert.BaseAlert
import app.ui.actions.TaskRunnable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import restore.RestoreListener

/**
 * Run when the app comes back to the foreground: restores the signed-in state from the account's
 * tokens. While the tokens are still valid the user stays signed in and [listener] is told on the
 * main thread (TaskRunnable kind 19). When they were lost while in the background, the viewer is
 * asked whether to sign in again (MultiCallback kind 24 hands the answer to [onDialogResult]):
 * yes forces an interactive sign-in, no leaves the user signed out. Either way the task completes.
 */
class ForegroundRestoreLoggedInStateTask(
    context: Context,
    @JvmField val listener: RestoreListener?,
) : SequencerTask(context), ResultHandler {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        val controller = AppManager.getLoginController()
        if (controller.authController.isLoggedIn()) {
            controller.loginStatus = LoginStatus.LoggedIn
            if (listener != null) {
                Handler(Looper.getMainLooper()).post(TaskRunnable(listener, 19))
            }
            taskComplete()
        } else if (controller.loginStatus == LoginStatus.LoggedIn) {
            Logger2.getInstance().debug(TAG, "Session lost in the background, asking to sign in again")
            Handler(Looper.getMainLooper()).post {
                val config = AlertConfig()
                config.titleResId = R.string.restore_session_title
                config.messageResId = R.string.restore_session_message
                config.setButtons(R.string.restore_session_sign_in, -1, R.string.restore_session_not_now)
                config.setNotCancelable()
                val answer = MultiCallback(this, 24)
                config.listener = BaseAlert.Listener(answer::onClick)
                config.show(AppManager.lifecycle.getCurrentActivity())
            }
        } else {
            taskComplete()
        }
    }

    override fun onResult(accepted: Boolean) {
        val controller = AppManager.getLoginController()
        if (accepted) {
            controller.forceInteractiveLogin()
        } else {
            controller.loginStatus = LoginStatus.LoggedOut
        }
        taskComplete()
    }

    companion object {
        private const val TAG = "ForegroundRestore"

        /** Tells [listener] that the signed-in state was restored. */
        @JvmStatic
        fun notifyListener(listener: RestoreListener) {
            listener.onLoggedInStateRestored()
        }

        /** Hands the pressed button of the sign-in-again dialog to [handler]: positive means yes. */
        @JvmStatic
        fun onDialogResult(handler: ResultHandler, which: Int) {
            handler.onResult(which == DialogInterface.BUTTON_POSITIVE)
        }
    }
}
