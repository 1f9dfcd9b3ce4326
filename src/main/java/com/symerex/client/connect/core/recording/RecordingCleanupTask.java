package com.symerex.client.connect.core.recording;

import app.callbacks.ActionCallback;

/**
 * Hands the status callback to the recording presenter.
 *
 * @see RecordingActionHandler
 */
@SuppressWarnings("FieldCanBeLocal")
public final class RecordingCleanupTask implements ActionCallback {

  public final int mode;
  public final RecordingActionHandler manager;
  public final RecordingStatusCallback callback;

  public RecordingCleanupTask(RecordingActionHandler manager, RecordingStatusCallback callback, int mode) {
    this.mode = mode;
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void run() {
    // Every mode value reaches the same cancelAction call.
    switch (mode) {
      case 0:
        RecordingController.cancelAction(callback);
        break;

      default:
        RecordingController.cancelAction(callback);
    }
  }
}
