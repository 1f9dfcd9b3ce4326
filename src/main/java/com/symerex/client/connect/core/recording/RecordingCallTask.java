/*
 * Defers a record or remove call on RecordingActionHandler for one content item, with the mode
 * given to the constructor picking the call.
 */
package com.symerex.client.connect.core.recording;

import app.callbacks.ActionCallback;
import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Runs a record or cancel action for a single content item.
 *
 * @see RecordingActionHandler
 */
public final class RecordingCallTask implements ActionCallback {

  public final int mode;
  public final RecordingActionHandler manager;
  public final ContentData content;
  public final RecordingStatusCallback callback;

  public RecordingCallTask(RecordingActionHandler manager, ContentData content, RecordingStatusCallback callback, int mode) {
    this.mode = mode;
    this.manager = manager;
    this.content = content;
    this.callback = callback;
  }

  @Override
  public void run() {
    switch (this.mode) {
      case 0:
        // Mode 0 starts recording only when checkRecordingQuota returns true; otherwise run() does
        // nothing more.
        if (manager.checkRecordingQuota(content, callback)) {
          manager.startRecording(content, callback);
        }
        break;

      case 1:
        manager.removeRecording(content, callback);
        break;

      default:
        // Any mode other than 0 or 1 starts recording with the status callback wrapped in a
        // RecordingUpdateCallback, which also holds the manager and content.
        manager.startRecording(content, new RecordingUpdateCallback(manager, content, callback));
    }
  }
}
