package com.symerex.client.connect.core.login.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.loginalert.ErrorListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * The login step that checks the account's UX mode. The lite (hospitality) experience is made for
 * TV devices only: on any other device the viewer is told so, and the login stops with an error
 * once the alert is dismissed (CallbackAdapter kind [CallbackAdapter.LITE_UX_CHECK_ERROR] calls
 * [onAlertDismissed]). Otherwise the step lets the login go on.
 */
class LiteUXModeCheckTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        val profileManager = AppManager.appDependencies.getProfileManager()
        if (profileManager.isLiteUXMode && !AppManager.isTv()) {
            Logger2.getInstance().debug(TAG, "Lite UX mode is not supported on this device")
            Handler(Looper.getMainLooper()).post {
                val alert = ErrorListener.Builder(ErrorType.AUTHENTICATION_ERROR)
                alert.titleResId = R.string.lite_ux_unsupported_title
                alert.messageResId = R.string.lite_ux_unsupported_message
                alert.errorListener = CallbackAdapter(this, CallbackAdapter.LITE_UX_CHECK_ERROR)
                alert.show(AppManager.lifecycle.getCurrentActivity())
            }
        } else {
            taskComplete()
        }
    }

    companion object {
        private const val TAG = "LiteUXModeCheckTask"

        /** The lite-mode alert of [task] was dismissed: the login stops with an error of [type]. */
        @JvmStatic
        fun onAlertDismissed(task: LiteUXModeCheckTask, type: ErrorType) {
            task.taskError(IllegalStateException("Lite UX mode is not supported on this device ($type)"))
        }
    }
}
