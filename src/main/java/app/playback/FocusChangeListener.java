/*
 * Switches the visual emphasis between the seek bar and the play control as focus moves, and
 * attaches seek handling only while the seek bar has focus. With seeking enabled, the seek
 * listener is removed on any other focus change, so progress updates made while the seek bar is
 * unfocused never cause a seek.
 */
package app.playback;

import android.view.View;

import com.symerex.client.connect.core.AppManager;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final SplashStartupCallback owner;
    public final SeekBarProgressListener seekListener;

    public FocusChangeListener(SplashStartupCallback owner) {
        this.owner = owner;
        // One listener is created per instance and reattached on every focus gain.
        seekListener = new SeekBarProgressListener(this);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        final SplashStartupCallback callback = owner;
        if (hasFocus && view == callback.seekBar) {
            // For seek bar.
            callback.playControl.setAlpha(0.4f);
            callback.seekIndicator.setAlpha(1.0f);
            if (AppManager.runtime.getFeatures().isSeekingEnabled()) {
                // Whether the user may drag is re-evaluated through canSeek on each focus gain.
                callback.seekBar.setUserCanSetProgress(callback.canSeek());
                callback.seekBar.setOnSeekBarChangeListener(seekListener);
            }
        } else {
            // For click control (play) selection.
            callback.playControl.setAlpha(1.0f);
            callback.seekIndicator.setAlpha(0.4f);
            if (AppManager.runtime.getFeatures().isSeekingEnabled()) {
                callback.seekBar.setOnSeekBarChangeListener(null);
            }
        }
    }
}
