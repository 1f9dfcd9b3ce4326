/*
 * Completes a successful recording action by hiding the presenter's progress and running the
 * optional follow-up Action. It then reports success for the given index to the status callback.
 */
package com.symerex.client.connect.core.recording;

import app.callbacks.ActionCallback;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.Recording;

/**
 * Finishes a successful recording action and reports it to the status callback.
 */
public final class RecordingCompletionTask implements ActionCallback {

  public final RecordingActionHandler manager;
  public final Action nextTask;
  public final RecordingStatusCallback callback;
  public final int index;
  public final ContentData content;

  public RecordingCompletionTask(RecordingActionHandler manager, Action onSuccess, RecordingStatusCallback callback, int index, ContentData content) {
    this.manager = manager;
    this.nextTask = onSuccess;
    this.callback = callback;
    this.index = index;
    this.content = content;
  }

  @Override
  public void run() {
    // Progress is hidden first, so it goes away even when nextTask throws and the status callback
    // is then skipped.
    manager.presenter.hideProgress();
    if (nextTask != null) {
      // An Action may throw any Throwable; it goes on unchecked, as RxJava passes it on.
      try {
        nextTask.run();
      } catch (Throwable t) {
        throw Exceptions.propagate(t);
      }
    }
    if (callback != null) {
      Recording recording;
      String id;
      // A null at any step, whether content, its recording or the recording id, gives an empty id
      // rather than null; for example, content with no recording reports (index, "", true).
      if (content == null || (recording = content.recording) == null || (id = recording.id) == null) {
        id = "";
      }
      callback.onStatusChanged(index, id, true);
    }
  }
}
