package com.symerex.client.connect.core.sequencer.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.playback.ActionRunnable2

/** A sequence step that only waits: it completes [delayMillis] after it is executed. */
class DelayedTask(context: Context, private val delayMillis: Long) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    override fun execute() {
        Handler(Looper.getMainLooper()).postDelayed(ActionRunnable2(this, 8), delayMillis)
    }
}
