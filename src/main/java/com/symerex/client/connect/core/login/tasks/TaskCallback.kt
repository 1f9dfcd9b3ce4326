package com.symerex.client.connect.core.login.tasks

import com.symerex.client.connect.core.recording.RecordingEvents
import io.reactivex.rxjava3.functions.Consumer

/**
 * The end of a recording operation's task, told to [listener] as [event] (1: a recording was
 * deleted) with the error, or null when the task succeeded.
 */
class TaskCallback(private val listener: RecordingEvents.Listener, private val event: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        listener.onRecordingEvent(event, error)
    }
}
