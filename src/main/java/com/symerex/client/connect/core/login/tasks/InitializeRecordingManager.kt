package com.symerex.client.connect.core.login.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.playback.ActionRunnable2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * The login step that marks the recording manager initialized; done once, so a later login finds
 * it completed.
 */
class InitializeRecordingManager(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = RecordingManager.isInitialized

    override fun execute() {
        Handler(Looper.getMainLooper()).post(ActionRunnable2(this, 6))
    }

    companion object {
        /** Marks the recording manager initialized and completes [task]. */
        @JvmStatic
        fun finishInitialization(task: InitializeRecordingManager) {
            RecordingManager.isInitialized = true
            task.taskComplete()
        }
    }
}
