package com.symerex.client.connect.mobile.playback;

import host.HostActivity;

import app.debug.keys.StringKeyLogger;

import app.tasks.ActivityNavigator;

import app.mediasession.DispatchCallback;

import navigation.ModulePathResolver;

import android.app.Activity;
import android.content.Intent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Final stage of the playback flow in {@link MobilePlaybackFlowController}.
 *
 * <p>On success it remembers the played content id, hands the content to the host
 * activity and opens the playback screen, going through profile selection first when
 * a profile still has to be chosen. On error it reports the failure and notifies the
 * caller-supplied callback.</p>
 */
public final class PlaybackStartObserver implements SingleObserver<Object> {
    /** The context used for navigation and error dialog display. */
    public final Activity activity;
    /** Whether playback should close the details screen when ended. */
    public final boolean closeDetailsOnEnd;
    /** Caller-supplied callback for playback success or failure. */
    public final MobilePlaybackFlowController.PlaybackCallback callback;
    /** The content data held for error reporting. */
    public final ContentData contentData;

    public PlaybackStartObserver(
            Activity activity,
            ContentData contentData,
            MobilePlaybackFlowController.PlaybackCallback callback,
            boolean closeDetailsOnEnd) {
        this.activity = activity;
        this.closeDetailsOnEnd = closeDetailsOnEnd;
        this.callback = callback;
        this.contentData = contentData;
    }

    /**
     * Handles playback-start errors and notifies the caller-supplied callback.
     *
     * <p>Error routing:</p>
     * <ul>
     *   <li>{@link PlaybackException} — handed to {@link MediaPlaybackUtil}.</li>
     *   <li>{@link PlaybackResolverException} — not handled here.</li>
     *   <li>All other throwables — handled by
     *       {@link MobilePlaybackFlowController#showPlaybackError}.</li>
     * </ul>
     *
     * @param e the error that occurred during playback start
     */
    @Override
    public final void onError(Throwable e) {
        // PlaybackResolverException gets no dialog here. Every error, whatever its type, is still
        // logged and passed to the callback.
        if(e instanceof PlaybackException) {
            AppManager.INSTANCE.getAuthorizer().getClass();
            StringKeyLogger.ResourceCheck.run();
            MediaPlaybackUtil.showMediaErrorAlert(activity, e);
        } else if (!(e instanceof PlaybackResolverException)) {
            MobilePlaybackFlowController.showPlaybackError(e, activity, contentData, closeDetailsOnEnd);
        }
        // The cause is logged rather than e itself, so an error without a cause logs "null".
        Logger2.getInstance().error("b", "Error playing content. Message: " + e.getCause());
        if(callback != null) {
            callback.onError(e);
        }
    }

    /**
     * No-op subscription handler.
     *
     * @param d the disposable for this subscription
     */
    @Override
    public final void onSubscribe(Disposable d) {
    }

    /**
     * Opens the playback screen for the content and notifies the caller-supplied callback of success.
     *
     * <p>If a profile has to be selected first, the profile selection screen is opened and
     * playback starts once the selection status is reported; otherwise playback opens directly.</p>
     *
     * @param object the content metadata
     */
    @Override
    public final void onSuccess(Object object) {
        // Assumes the success value is ContentData; anything else throws ClassCastException.
        ContentData contentData = (ContentData) object;
        // Update lastContentId for the new content being played
        if (contentData.program != null) {
            // The program id takes precedence over the vod id. With neither, lastContentId keeps
            // its previous value.
            MobilePlaybackFlowController.lastContentId = contentData.program.id;
        } else if (contentData.vod != null) {
            MobilePlaybackFlowController.lastContentId = contentData.vod.id;
        }
        // Only one profile-selection wait may be pending. The previous one is disposed so it
        // cannot launch older content after this one.
        Disposable activeSub = MobilePlaybackFlowController.activeSubscription;
        if (activeSub != null) {
            activeSub.dispose();
            MobilePlaybackFlowController.activeSubscription = null;
        }
        // Only a HostActivity is told about the loaded content; other activities still navigate.
        if(activity instanceof HostActivity) {
            HostActivity hostActivity = (HostActivity)activity;
            hostActivity.contentListener.onContentLoaded(contentData);
        }

        Intent intent = new Intent();
        intent.putExtra("should_start_playback", true);
        intent.putExtra("close_details_on_playback_ended", closeDetailsOnEnd);
        // Playback starts from position 0 rather than resuming.
        intent.putExtra("media_last_seek_position", 0);
        // SINGLE_TOP reuses the target activity when it is already on top instead of stacking a
        // new one.
        int[] flags = {Intent.FLAG_ACTIVITY_SINGLE_TOP};
        ProfileManager profileManager = AppManager.INSTANCE.profileManager();
        if(profileManager.isProfileSelectionNeeded()) {
            // The intent is not sent yet: DispatchCallback holds it and the flags for when the
            // selection status arrives. The subscription is stored statically so the next success
            // can dispose it.
            MobilePlaybackFlowController.activeSubscription = profileManager.getProfileSelectionStatusObservable()
                    .subscribe(new DispatchCallback(activity, contentData, flags, intent));
            ActivityNavigator.launch(activity, ModulePathResolver.getProfileSelectionPath(),
                    flags, 0, null);
        } else {
            // When no profile is needed, the content screen opens directly with the playback
            // intent.
            ActivityNavigator.launch(activity, ModulePathResolver.getContentPath(contentData, null, true),
                    flags, 0, intent);
        }
        // Reported as soon as navigation starts, before any profile has been chosen.
        if(callback != null) {
            callback.onSuccess();
        }
    }
}
