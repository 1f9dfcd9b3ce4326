/*
 * Handles a recording failure by first reporting a failed status for the item's index. It then
 * passes the error to handleRecordingError along with a RecordingFailureTask in mode 1, a null
 * third argument and the error callback. When that task runs, it calls subscribeRecording with
 * this handler's content, report source, consumer, action, status callback, index and error
 * callback.
 */
package com.symerex.client.connect.core.recording;

import functions.ErrorHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * A recording error consumer class.
 *
 * @see RecordingActionHandler
 */
public final class RecordingErrorHandler2 implements ErrorHandler {

  public final RecordingActionHandler manager;
  public final RecordingStatusCallback callback;
  public final int index;
  public final ContentData content;
  public final Completable reportSource;
  public final Consumer<Action> nextConsumer;
  public final Action retryTask;
  public final RecordingCallback errorCallback;

  public RecordingErrorHandler2(RecordingActionHandler manager, RecordingStatusCallback callback, int index,
      ContentData content, Completable reportSource, Consumer<Action> nextConsumer, Action retryTask,
      RecordingCallback errorCallback) {
    this.manager = manager;
    this.callback = callback;
    this.index = index;
    this.content = content;
    this.reportSource = reportSource;
    this.nextConsumer = nextConsumer;
    this.retryTask = retryTask;
    this.errorCallback = errorCallback;
  }

  @Override
  public void accept(Object data0) {
    // The cast expects the delivered object to be a Throwable; any other type throws
    // ClassCastException here.
    Throwable data = (Throwable) data0;
    if (callback != null) {
      // A failure always reports an empty id and a false flag, whatever the error was.
      callback.onStatusChanged(index, "", false);
    }
    manager.handleRecordingError(
      data,
      new RecordingFailureTask(manager, content, this.reportSource, this.nextConsumer, retryTask, callback, index, errorCallback, 1),
      null,
      errorCallback
    );
  }
}
