/*
 * Restarts the fragment's hide-controls countdown whenever the system bars become visible. This
 * happens only if a player and a surface exist and playback is not IDLE. Any pending
 * hideControlsRunnable is removed and reposted for 3000 ms later, so repeated changes push the
 * deadline out rather than stacking several hides.
 */
package app.mobile.callbacks;

import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MobilePlaybackFragment fragment;

    public SystemUiVisibilityListener(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            if (fragment.getPlayer() != null && fragment.surfaceView != null
                    && fragment.playbackMode != MobilePlaybackFragment.PlaybackMode.IDLE) {
                fragment.handler.removeCallbacks(fragment.hideControlsRunnable);
                fragment.handler.postDelayed(fragment.hideControlsRunnable, 3000L);
            }
        }
    }
}
