/*
 * Applies the fragment's controlsShown state to its controls view when run. With visible set, it
 * starts the show or hide animation that matches controlsShown. Otherwise it sets visibility
 * directly to VISIBLE or GONE and, unless skipAnimation is set and only while playbackInfo exists,
 * refreshes the progress display from the current position, duration and flags.
 */
package app.mobile.callbacks;

import android.view.View;

import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class ControlsVisibilityTask implements Runnable {
    public final MobilePlaybackFragment fragment;

    public final boolean visible;
    public final boolean skipAnimation;

    public ControlsVisibilityTask(MobilePlaybackFragment fragment, boolean visible, boolean skipAnimation){
        this.fragment = fragment;
        this.visible = visible;
        this.skipAnimation = skipAnimation;
    }
    @Override
    public void run(){
        // controlsShown is read when the task runs, not when it is built, so a task posted for
        // later acts on the state at that moment.
        if (visible) {
            fragment.controlsView.startAnimation(
                    fragment.controlsShown ? fragment.showAnimation : fragment.hideAnimation);
        } else {
            fragment.controlsView.setVisibility(fragment.controlsShown ? View.VISIBLE : View.GONE);
            if (!skipAnimation && fragment.playbackInfo != null) {
                fragment.controlsView.updateProgress(
                        MediaPlaybackUtil.isMediaControllerFlagSet(fragment.playbackInfo.flags),
                        fragment.playbackInfo.getPosition(),
                        fragment.playbackInfo.getDuration());
            }
        }
    }
}
