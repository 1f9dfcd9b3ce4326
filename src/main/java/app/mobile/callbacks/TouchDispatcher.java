/*
 * Routes touch events by kind to one of three handlers: 0 to the playback fragment's gesture
 * detector, 1 to a GestureDetector passed in directly, and any other kind to LoginView.handleTouch
 * with the view and the event. The handler's result is returned, so true consumes the event.
 * target must be the type its kind expects, or the cast throws ClassCastException.
 */
package app.mobile.callbacks;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.symerex.client.connect.mobile.login.LoginView;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class TouchDispatcher implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                return ((MobilePlaybackFragment) target).gestureDetector.onTouchEvent(motionEvent);
            case 1:
                return ((GestureDetector) target).onTouchEvent(motionEvent);
            default:
                return LoginView.handleTouch((LoginView) target, view, motionEvent);
        }
    }
}
