package com.symerex.client.connect.core.sequencer.task

import android.content.Context

/**
 * One task of a startup or login sequence. A task whose work is already done reports so through
 * [isCompleted], and then need not be executed.
 */
abstract class SequencerTask(val context: Context) : AsyncTaskSource() {
    abstract fun isCompleted(): Boolean
}
