/*
 * For each Action it accepts, shows a cancelable conflict alert built by the controller for the
 * record callback; the controller also makes the alert's positive action from that Action and the
 * callback.
 */
package com.symerex.client.connect.core.recording

import app.loginalert.BaseAlert
import alert.SimpleAlert
import com.symerex.client.connect.core.R
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

// Shows the recording conflict dialog; dismissing it cancels the record action.
class RecordConfirmDialogConsumer(private val helper: RecordingController,
                                  private val recordActionCallback: RecordingStatusCallback
) : BaseAlert.ButtonListener, Consumer<Action> {
    override fun accept(positiveButtonCallback: Action) {
        // Bring up the conflict dialog; its positive button proceeds with the recording
        showRecordConfirmationDialog(positiveButtonCallback)

    }

    private fun showRecordConfirmationDialog(continueCallback: Action) {
        // The negative button is hidden, which leaves the positive button and dismissal.
        val alertBuilder: SimpleAlert.Builder = helper.createAlertBuilder(recordActionCallback)
            .setTitle(R.string.recording_conflict_warning_title)
            .setButtons(R.string.delete_rule, -1, R.string.accept_conflict_notification)
            .setCancelable(true)
            .setPositiveAction(helper.createPositiveAction(continueCallback, recordActionCallback))
            .setShowNegativeButton(false)

        alertBuilder.show()
    }

    /**
     * which is ignored: every click reported to this listener cancels the record action through
     * RecordingController's static cancelAction.
     */
    override fun onButtonClick(which: Int) {
        RecordingController.cancelAction(recordActionCallback)
    }

}
