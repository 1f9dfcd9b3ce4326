package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.playback.ActionRunnable2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Waits until the main thread is ready to go on with the sequence: it completes from the main
 * thread's queue, after the work already posted there.
 */
class WaitForReadyTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        Handler(Looper.getMainLooper()).post(ActionRunnable2(this, 9))
    }
}
