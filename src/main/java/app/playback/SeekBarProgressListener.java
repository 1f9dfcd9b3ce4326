/*
 * Turns user-driven seek bar changes into seeks on the SplashStartupCallback behind the focus
 * listener. It first reports the user seek, then seeks to the new progress. Changes with fromUser
 * false are ignored, so moving the bar programmatically never seeks.
 */
package app.playback;

import android.widget.SeekBar;

/**
 * Seeks when the user moves the seek bar.
 */
public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final FocusChangeListener focusListener;

    public SeekBarProgressListener(FocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Touch start and stop need no handling; only progress changes lead to a seek.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBarVar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBarVar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBarVar, int progress, boolean fromUser) {
        if (fromUser) {
            focusListener.owner.onUserSeek();
            focusListener.owner.seekToProgress(progress);
        }
    }
}
