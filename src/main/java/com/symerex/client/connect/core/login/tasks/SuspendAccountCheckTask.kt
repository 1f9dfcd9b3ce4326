package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils

/**
 * Checks to see if account is suspended. If no, let sequencer continue. If yes, show alert and
 * terminate sequencer with [AccountSuspendedException].
 */
class SuspendAccountCheckTask(context: Context, private val profileManager: ProfileManager) :
        SequencerTask(context) {

    /**
     * Completion is reported exactly once per run, either through taskError from the alert
     * callback or through taskComplete, never both.
     */
    override fun execute() {
        if (profileManager.isAccountSuspended) {
            Logger2.getInstance().error(TAG, "Account is suspended")
            ClientUtils.showAuthErrorAlert(
                    MobiAuthErrorAlertGenerator(errorType = MobiAuthErrorAlertGenerator.ErrorType.SUSPENDED)
            ) {
                // The sequencer is failed only from inside the alert callback, so the task stays
                // pending until showAuthErrorAlert invokes it.
                taskError(
                    AccountSuspendedException(
                        "Account is suspended"
                    )
                )
            }
        } else {
            taskComplete()
        }
    }

    /**
     * Always false, so this task never reports itself as completed up front.
     */
    override fun isCompleted(): Boolean {
        return false
    }

    companion object {
        const val TAG = "SuspendAccountCheckTask"

        /** The suspended-account alert went away: the task fails, ending the sequencer. */
        @JvmStatic
        fun onSuspendAlertError(task: SuspendAccountCheckTask, errorType: ErrorType) {
            task.taskError(AccountSuspendedException("Account is suspended"))
        }
    }
}
