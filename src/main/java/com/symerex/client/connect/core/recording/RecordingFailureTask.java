/*
 * Defers one of two RecordingActionHandler calls that take the same seven arguments: content,
 * report Completable, Action consumer, follow-up Action, status callback, index and error
 * callback. RecordingErrorHandler2 builds it with mode 1.
 */
package com.symerex.client.connect.core.recording;

import app.callbacks.ActionCallback;
import com.symerex.client.connect.core.datasources.ContentData;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * A recording error handling class.
 *
 * @see RecordingActionHandler
 */
public final class RecordingFailureTask implements ActionCallback {

  public final int mode, index;
  public final RecordingActionHandler manager;
  public final ContentData content;
  public final Completable reportSource;
  public final Consumer<Action> nextConsumer;
  public final Action nextTask;
  public final RecordingStatusCallback callback;
  public final RecordingCallback errorCallback;

  /**
   * The constructor takes its parameters in a different order from the handler calls, with index
   * after callback and mode last, so callers must follow this exact order.
   */
  public RecordingFailureTask(RecordingActionHandler manager, ContentData content, Completable reportSource,
      Consumer<Action> nextConsumer, Action nextTask, RecordingStatusCallback callback,
      int index, RecordingCallback errorCallback, int mode) {
    this.mode = mode;
    this.manager = manager;
    this.content = content;
    this.reportSource = reportSource;
    this.nextConsumer = nextConsumer;
    this.nextTask = nextTask;
    this.callback = callback;
    this.index = index;
    this.errorCallback = errorCallback;
  }

  @Override
  public void run() {
    // mode 0 -> dispatchRecordingAction, any other mode -> subscribeRecording
    switch (mode) {
      case 0:
        manager.dispatchRecordingAction(content, reportSource, nextConsumer, nextTask, callback, index, errorCallback);
        // Returns at once, so mode 0 never also reaches subscribeRecording.
        return;
      default:
        manager.subscribeRecording(content, reportSource, nextConsumer, nextTask, callback, index, errorCallback);
    }
  }
}
