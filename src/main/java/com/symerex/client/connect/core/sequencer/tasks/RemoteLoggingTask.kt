package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import app.playback.BindingRunnable
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.core.Completable

/**
 * The sequence step that sets remote logging up for [endpoint]: BindingRunnable's kind 2 hands
 * this task's context and the endpoint to RemoteLoggingManager.configure. A failure is only
 * logged; the sequence goes on either way.
 */
class RemoteLoggingTask(context: Context, private val endpoint: String) : SequencerTask(context) {

    override fun isCompleted(): Boolean = RemoteLoggingManager.isConfigured

    @SuppressLint("CheckResult")
    override fun execute() {
        Completable.fromAction(BindingRunnable(2, this, endpoint))
            .subscribe({ taskComplete() }, { error ->
                Logger2.getInstance().warn(TAG, "Remote logging setup failed: {}", error)
                taskComplete()
            })
    }

    companion object {
        private const val TAG = "RemoteLoggingTask"
    }
}
