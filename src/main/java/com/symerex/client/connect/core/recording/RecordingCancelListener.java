/*
 * Turns a dialog cancel event into one run of the stored AdPlaybackRunnable per cancel, ignoring
 * the dialog argument.
 */
package com.symerex.client.connect.core.recording;

import android.content.DialogInterface;

public final class RecordingCancelListener implements DialogInterface.OnCancelListener {

  public final AdPlaybackRunnable onCancelAction;

  public RecordingCancelListener(AdPlaybackRunnable onCancel) {
    onCancelAction = onCancel;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    onCancelAction.run();
  }
}
