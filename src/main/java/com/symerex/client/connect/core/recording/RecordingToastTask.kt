/*
 * Shows a long toast about failed deletions, with its text chosen by messageIndex and resolved
 * through the controller's strings and context.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.ui.ToastHelper
import io.reactivex.rxjava3.functions.Action

class RecordingToastTask(private val messageIndex: Int, private val helper: RecordingController) : Action {
    override fun run() {
        // Only 0 selects the allDeleteFailed text, and every other value, negative ones included,
        // selects someDeleteFailed.
        when (messageIndex) {
            0 -> ToastHelper.show(
                helper.context,
                helper.strings.getString(R.string.allDeleteFailed),
                ToastHelper.Duration.LONG,
                24
            )
            else -> ToastHelper.show(
                helper.context,
                helper.strings.getString(R.string.someDeleteFailed),
                ToastHelper.Duration.LONG,
                24
            )
        }
    }
}
