package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * The app check run when the app comes back to the foreground: the location is checked again.
 * When its alert is dismissed the check fails ("App Check Failed").
 */
class ForegroundRefreshAppCheckTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        LocationDetectionManager.recheck()
        taskComplete()
    }
}
