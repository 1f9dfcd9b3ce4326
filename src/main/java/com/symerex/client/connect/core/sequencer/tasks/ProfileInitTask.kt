package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.SharedInstanceHolder

/**
 * The login step run when a profile is switched to: the permission flow of the previous profile
 * ([permissionFlow]) is ended, so it may be shown again for the new one.
 */
class ProfileInitTask(context: Context, val permissionFlow: SharedInstanceHolder) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        permissionFlow.inProgress = false
        taskComplete()
    }
}
