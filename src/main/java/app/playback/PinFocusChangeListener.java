package app.playback;

import app.loginalert.BaseAlert;

/**
 * Told the answer to an alert that a playback screen showed. Kind 1: the error alert of a
 * {@link PlaybackHelper} (its showError); once the viewer answers it, the TV host's progress
 * bar, shown while the failed playback was being started, is hidden.
 */
public final class PinFocusChangeListener implements BaseAlert.ResultListener {
    public final Object target;
    public final int kind;

    public PinFocusChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(int resultCode) {
        if (kind == 1) {
            PlaybackHelper helper = (PlaybackHelper) target;
            helper.tvState.hideProgress();
        }
    }
}
