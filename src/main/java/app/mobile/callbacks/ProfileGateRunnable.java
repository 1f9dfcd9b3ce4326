/*
 * Makes sure a profile is chosen before content is resolved and played. If the profile manager
 * reports that selection is needed, it navigates to the profile-selection screen and subscribes a
 * ProfileSelectedConsumer to the selection status. The subscription is kept in
 * MobilePlaybackFlowController.activeSubscription so that the consumer can dispose of it.
 * Otherwise resolveAndPlay is called at once with the same activity, content, listener and
 * autoStart values.
 */
package app.mobile.callbacks;

import android.app.Activity;

import navigation.ModulePathResolver;
import app.tasks.ActivityNavigator;

import io.reactivex.rxjava3.functions.Action;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController.PlaybackCallback;

public final class ProfileGateRunnable implements Action {
    public final Activity activity;
    public final ContentData content;
    public final PlaybackCallback listener;
    public final boolean autoStart;

    public ProfileGateRunnable(final Activity activity, final ContentData content,
                               final PlaybackCallback listener, final boolean autoStart) {
        this.activity = activity;
        this.content = content;
        this.listener = listener;
        this.autoStart = autoStart;
    }

    @Override
    public void run() {
        ProfileManager profileManager = AppManager.appDependencies.getProfileManager();
        if (profileManager.isProfileSelectionNeeded()) {
            ActivityNavigator.navigate(activity, ModulePathResolver.getProfileSelectionPath());
            // Navigation starts before subscribing; the consumer reads this same static field to
            // dispose of the subscription once a status arrives.
            MobilePlaybackFlowController.activeSubscription = profileManager.getProfileSelectionStatusObservable()
                    .subscribe(new ProfileSelectedConsumer(activity, content, listener, autoStart));
        } else {
            MobilePlaybackFlowController.resolveAndPlay(activity, content, listener, autoStart);
        }
    }
}
