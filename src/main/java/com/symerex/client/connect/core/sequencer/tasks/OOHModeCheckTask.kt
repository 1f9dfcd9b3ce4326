package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.playback.DispatchRunnable2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * The out-of-home mode check of the startup sequence. Whether the viewer is in or out of home is
 * decided later by the location checks; this step lets the sequence go on, from the main thread.
 */
class OOHModeCheckTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        Handler(Looper.getMainLooper()).post(DispatchRunnable2(this, 18))
    }
}
