package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.playback.DispatchRunnable2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.util.NetworkUtil

/**
 * Makes sure a network is there before the sequence goes on: completes when one is available, and
 * fails with "Failed to acquire network." (from the main thread) when none is.
 */
class AcquireNetworkTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = NetworkUtil.isNetworkAvailable(context)

    override fun execute() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            taskComplete()
        } else {
            Handler(Looper.getMainLooper()).post(DispatchRunnable2(this, 19))
        }
    }
}
