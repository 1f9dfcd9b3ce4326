package com.symerex.client.connect.core.login.tasks;

import com.symerex.client.connect.core.recording.RecordingEvents;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The end of a recording operation's task (a Completable's doOnEvent), told to the listener as
 * the event (1: a recording was deleted) with the error, or null when the task succeeded.
 */
public final class TaskCallback implements Consumer<@Nullable Throwable> {

    private final RecordingEvents.Listener listener;
    private final int event;

    public TaskCallback(RecordingEvents.Listener listener, int event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void accept(@Nullable Throwable error) {
        listener.onRecordingEvent(event, error);
    }
}
