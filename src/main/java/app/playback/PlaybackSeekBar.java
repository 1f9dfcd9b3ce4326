package app.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The player's seek bar. Its progress is the playback position in milliseconds; startRange and
 * endRange bound the part of the bar the viewer may seek within (a live window may be narrower
 * than the whole programme). While the viewer may not set the progress, touches and D-pad moves
 * are ignored and the bar only shows the position.
 */
public class PlaybackSeekBar extends SeekBar {
    private boolean userCanSetProgress = true;
    private int startRange;
    private int endRange;

    public PlaybackSeekBar(Context context) {
        super(context);
    }

    public PlaybackSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserCanSetProgress(boolean userCanSetProgress) {
        this.userCanSetProgress = userCanSetProgress;
    }

    public boolean getUserCanSetProgress() {
        return userCanSetProgress;
    }

    public int getStartRange() {
        return startRange;
    }

    public int getEndRange() {
        return endRange;
    }

    /** Sets the seekable part of the bar; the bar's own maximum is raised to cover it. */
    public void setRange(int startRange, int endRange) {
        this.startRange = startRange;
        this.endRange = Math.max(startRange, endRange);
        if (getMax() < this.endRange) {
            setMax(this.endRange);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return userCanSetProgress && super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!userCanSetProgress
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
