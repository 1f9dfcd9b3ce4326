/*
 * Runs one of two playback-fragment jobs, chosen by kind: 0 refreshes the controls and then the
 * layout, in that order, and any other value applies a fixed system UI visibility flag set to the
 * fragment window's decor view.
 */
package app.mobile.callbacks;

import com.symerex.client.connect.core.util.UiUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import java.util.regex.Pattern;

public final class FragmentTask implements Runnable {
    public final int kind;
    public final MobilePlaybackFragment fragment;

    public FragmentTask(MobilePlaybackFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (kind){
            case 0:
                this.fragment.refreshControls();
                this.fragment.refreshLayout();
                break;
            default:
                this.fragment.getWindow().getDecorView().setSystemUiVisibility(3846);
                break;
        }
    }
}
