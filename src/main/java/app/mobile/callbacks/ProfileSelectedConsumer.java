/*
 * Receives the profile-selection status after ProfileGateRunnable sends the user to choose a
 * profile. On each status it first disposes of and clears the shared subscription held in
 * MobilePlaybackFlowController, so later statuses from that subscription are not handled. It
 * resumes with resolveAndPlay only when the status is true; a false status ends the flow without
 * playback.
 */
package app.mobile.callbacks;

import android.app.Activity;

import io.reactivex.rxjava3.functions.Consumer;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController.PlaybackCallback;

public final class ProfileSelectedConsumer implements Consumer<Object> {
    public final Activity activity;
    public final ContentData content;
    public final PlaybackCallback listener;
    public final boolean autoStart;

    public ProfileSelectedConsumer(final Activity activity, final ContentData content,
                                   final PlaybackCallback listener, final boolean autoStart) {
        this.activity = activity;
        this.content = content;
        this.listener = listener;
        this.autoStart = autoStart;
    }

    @Override
    public void accept(final Object o) {
        Boolean activeProfileSet = (Boolean)o;
        // The field is still null if a status arrives synchronously during subscribe, before
        // ProfileGateRunnable has stored the returned subscription.
        if (MobilePlaybackFlowController.activeSubscription != null) {
            MobilePlaybackFlowController.activeSubscription.dispose();
            MobilePlaybackFlowController.activeSubscription = null;
        }

        if (activeProfileSet) {
            Logger2.getInstance().debug("b", "Profile selected successfully, now resolve content and start playback");
            MobilePlaybackFlowController.resolveAndPlay(activity, content, listener, autoStart);
        }
    }
}
