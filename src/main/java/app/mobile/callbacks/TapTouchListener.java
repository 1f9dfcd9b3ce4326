/*
 * Touch listener whose behaviour depends on kind. Kind 0 forwards events to the fragment's
 * controls gesture detector and returns its result. Any other kind tracks taps on a TapHelper: on
 * each ACTION_UP it calls onTap and updates recentTap and lastTapTime, then returns false so the
 * view still receives the event.
 */
package app.mobile.callbacks;

import android.view.MotionEvent;
import android.view.View;

import app.gestures.TapHelper;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class TapTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TapTouchListener(Object target, int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                return ((MobilePlaybackFragment)target).controlsGestureDetector.onTouchEvent(event);
            default:
                TapHelper helper = (TapHelper) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: taps at t and t+250 ms leave recentTap true when the second onTap
                    // runs; at t+400 ms, or with a negative delta after the clock moved back,
                    // recentTap is reset to false before onTap.
                    long delta = System.currentTimeMillis() - helper.lastTapTime;
                    // a tap outside 300 ms of the previous one starts over
                    if (!(delta >= 0L && delta <= 300L)) {
                        helper.recentTap = false;
                    }
                    helper.onTap();
                    helper.recentTap = true;
                    helper.lastTapTime = System.currentTimeMillis();
                }
                return false;
        }
    }
}
