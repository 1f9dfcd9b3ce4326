package app.recording.ui;

import android.content.Context;

import app.tv.mainnav.AnimationHost;

import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingController;
import com.symerex.client.connect.core.recording.RecordingRequest;
import com.symerex.client.connect.core.recording.RecordingStatusCallback;
import com.symerex.client.connect.tv.UiActionHandler;

/**
 * Wraps one ManageRecordingsController that serves both as the exposed controller and as the
 * inherited presenter.
 */
public class RecordingControllerHolder extends RecordingActionHandler {

    public final ManageRecordingsController controller;

    public RecordingControllerHolder(Context context, AnimationHost navigator, UiActionHandler tvController) {
        controller = new ManageRecordingsController(context, navigator, tvController);
        // Both fields refer to the same instance, so they share state.
        setPresenter(controller);
    }

    /**
     * Runs the recording action that fits the request's content (record, cancel, series options),
     * reporting its end to the callback.
     */
    public void perform(RecordingRequest request, RecordingStatusCallback callback) {
        routeAction(request.getContent(), callback);
    }

    /** Sets the controller that the recording actions show their screens and messages through. */
    public final void setPresenter(RecordingController presenter) {
        this.presenter = presenter;
    }

    /** Sets the mode of the recording actions (6: the record key does not start the record flow). */
    public final void setMode(int mode) {
        this.mode = mode;
    }
}
