package app.recording.ui;

import android.content.Context;

import mainnav.NavigatorHandle;

import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.tv.TvControllerHandle;

/**
 * Wraps one ManageRecordingsController that serves both as the exposed controller and as the
 * inherited presenter.
 */
public class RecordingControllerHolder extends RecordingActionHandler {

    public final ManageRecordingsController controller;

    public RecordingControllerHolder(Context context, NavigatorHandle navigator, TvControllerHandle tvController) {
        controller = new ManageRecordingsController(context, navigator, tvController);
        // Both fields refer to the same instance, so they share state.
        presenter = controller;
    }

}
