/*
 * Defers a RecordingActionHandler call whose untyped payload is cast by mode to a ScheduleRequest,
 * a PermanentDeletedRecording, a string list or a ContentData.
 */
package com.symerex.client.connect.core.recording;

import app.callbacks.ActionCallback;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.PermanentDeletedRecording;

import java.util.ArrayList;

/**
 * Runs a recording action whose argument depends on the mode.
 *
 * @see RecordingActionHandler
 */
public final class RecordingPayloadTask implements ActionCallback {

  public final int mode;
  public final RecordingActionHandler manager;
  public final Object payload;
  public final RecordingStatusCallback callback;

  public RecordingPayloadTask(RecordingActionHandler manager, Object payload, RecordingStatusCallback callback, int mode) {
    this.mode = mode;
    this.manager = manager;
    this.payload = payload;
    this.callback = callback;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        // A payload of the wrong type for its mode fails with ClassCastException only when run()
        // executes, not at construction.
        manager.recordEpisodes((ScheduleRequest) payload, callback);
        break;

      case 1:
        // Modes 1 and 2 both end in checkRecordingStates; mode 1 first takes the failed program
        // ids from the deleted recording.
        manager.checkRecordingStates(((PermanentDeletedRecording) payload).getFailedProgramIds(), callback);
        break;

      case 2:
        manager.checkRecordingStates((ArrayList<String>) payload, callback);
        break;

      default:
        ContentData contentData = (ContentData) payload;
        // The quota check gates showCancelDialog, so when it returns false nothing more happens.
        if (manager.checkRecordingQuota(contentData, callback)) {
          manager.showCancelDialog(contentData, callback);
        }
    }
  }
}
