/*
 * Error consumer for acquiring playable content: it logs the error, then hands it to
 * MobilePlaybackFlowController.showPlaybackError together with the activity, content and autoStart
 * flag captured at construction.
 */
package app.mobile.callbacks;

import android.app.Activity;

import io.reactivex.rxjava3.functions.Consumer;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController;

public final class PlaybackErrorConsumer implements Consumer<Object> {
    public final Activity activity;
    public final ContentData content;
    public final boolean autoStart;

    public PlaybackErrorConsumer(Activity activity, ContentData content, boolean autoStart) {
        this.activity = activity;
        this.content = content;
        this.autoStart = autoStart;
    }

    @Override
    public void accept(Object o) {
        // Only Throwable items are accepted; any other type throws ClassCastException before
        // anything is logged or shown.
        Throwable throwable = (Throwable) o;
        Logger2.getInstance().error("b", "Failed to acquire playable content with error:" + throwable);

        MobilePlaybackFlowController.showPlaybackError(throwable, activity, content, autoStart);
    }
}
