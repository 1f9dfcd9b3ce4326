/*
 * Attaches record-key handling to on-screen targets. bindKeyInterceptor installs an interceptor
 * that, when the media record key is released, runs the record flow for the bound content through
 * a lazily built action handler. createRecordingHandler gives the base binder a
 * RecordingControllerHolder built from the same navigator and tvController. The handler field is
 * shared by every target bound through this binder, so the first press on any target creates it
 * and later presses reuse it.
 */
package app.recording.ui;

import android.content.Context;
import android.view.KeyEvent;

import app.dispatch.DispatchCallback;
import app.tasks.ActivityNavigator;
import app.tv.mainnav.AnimationHost;
import tiles.KeyEventInterceptable;
import tiles.KeyEventInterceptor;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingBinderBase;
import com.symerex.client.connect.core.recording.RecordingStatusCallback;
import com.symerex.client.connect.tv.UiActionHandler;
import com.symerex.client.connect.tv.UiFragmentNavigator;

/**
 * Key binder is used to attach the record key interceptor to on screen targets.
 */
public final class RecordingKeyBinder extends RecordingBinderBase {

    public final AnimationHost navigator;
    public final UiActionHandler tvController;

    /**
     * Stays null until the first record key release. It is built from the activity's application
     * context, so the navigator has to be a UiFragmentNavigator with an activity at that moment.
     */
    public app.recording.ui.RecordingActionHandler recordingActionHandler;

    public RecordingKeyBinder(AnimationHost navigator, UiActionHandler tvController) {
        this.navigator = navigator;
        this.tvController = tvController;
    }

    @Override
    public final RecordingActionHandler createRecordingHandler(Context context) {
        return new RecordingControllerHolder(context, navigator, tvController);
    }

    public final void bindKeyInterceptor(KeyEventInterceptable target, ContentData contentData, RecordingStatusCallback recordingManager) {
        target.setKeyEventInterceptor(new KeyEventInterceptor() {
            @Override
            public final boolean onKeyEvent(KeyEvent event) {
                // the handler is created lazily on the first released record key
                if ((event != null) && event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD)) {
                    if (recordingActionHandler == null) {
                        recordingActionHandler = new app.recording.ui.RecordingActionHandler(((UiFragmentNavigator) navigator).getActivity().getApplicationContext(), navigator, tvController);
                    }
                    // The result is reported through a DispatchCallback that wraps the bound
                    // callback with the value 26, and returning true marks the event as handled.
                    recordingActionHandler.recordContent(contentData, new DispatchCallback(recordingManager, 26));
                    return true;
                }
                // Key presses, other keys and null events return false, so they are left to normal
                // key handling.
                return false;
            }
        });
    }

}
