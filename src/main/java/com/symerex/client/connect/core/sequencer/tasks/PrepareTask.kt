package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.playback.ActionRunnable2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/** The step that opens a sequence; it completes from the main thread's queue. */
class PrepareTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        Handler(Looper.getMainLooper()).post(ActionRunnable2(this, 10))
    }
}
