/*
 * Defers one of three RecordingActionHandler calls for a single content item until run() is
 * invoked, with the mode fixed at construction picking the call.
 */
package com.symerex.client.connect.core.recording;

import app.callbacks.ActionCallback;
import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Runs one recording action for a single content item.
 *
 * @see RecordingActionHandler
 */
public final class RecordingActionTask implements ActionCallback {

  public final int mode;
  public final RecordingActionHandler manager;
  public final ContentData content;
  public final RecordingStatusCallback callback;

  public RecordingActionTask(RecordingActionHandler manager, ContentData content, RecordingStatusCallback callback, int mode) {
    this.mode = mode;
    this.manager = manager;
    this.content = content;
    this.callback = callback;
  }

  @Override
  public void run() {
    // Mode 0 forwards to showCancelDialog and mode 1 to checkAndRecord; any other value, for
    // example 2 or -1, falls through to startRecording.
    switch (mode) {
      case 0:
        manager.showCancelDialog(content, callback);
        break;

      case 1:
        manager.checkAndRecord(content, callback);
        break;

      default:
        manager.startRecording(content, callback);
    }
  }
}
