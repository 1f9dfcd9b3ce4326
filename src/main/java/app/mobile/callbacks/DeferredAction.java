/*
 * Defers one of two control updates, chosen by kind: 0 passes flag to
 * MobilePlaybackControlsView.updateState for the target view, and any other value sets the active
 * state of a ControlsController's controls. target must be the type its kind expects, or the cast
 * throws ClassCastException when the task runs.
 */
package app.mobile.callbacks;

import app.controls.ControlsController;

import com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public DeferredAction(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind){
        case 0:
            MobilePlaybackControlsView.updateState((MobilePlaybackControlsView) target, flag);
            break;
        default:
            ((ControlsController) target).controls.setActive(flag);
        };
    }
}
