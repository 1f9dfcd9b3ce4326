/*
 * Resumes playback through PlaybackHelper, built each time from the shared navigator and host
 * fields, which must be set before either method runs. resumeChannel plays a channel found in the
 * EPG repository. resumeMedia first works out whether the content is resumable, then hands that
 * answer to LoginContentCallback. MultiTaskCallback receives any error from that lookup.
 */
package com.symerex.client.connect.tv;

import app.media2.ResumableContentMapper;
import app.playback.MultiTaskCallback;
import app.playback.PlaybackHelper;

import android.annotation.SuppressLint;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataHelper;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.login.LoginContentCallback;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.core.util.NetworkManager;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

public final class ResumeHelper {
    public UiFragmentNavigator navigator;
    public TvControllerFragment host;
    public ConsumerSingleObserver resumeSubscription;
    public ConsumerSingleObserver programSubscription;
    public NetworkManager networkMonitor;

    public final void resumeChannel(String channelId) {
        Channel channel = AppManager.appDependencies.getEpgRepository().getChannel(channelId);
        // An id unknown to the repository does nothing, so no playback and no fallback.
        if (channel != null) {
            ContentData contentData = ContentDataHelper.fromChannel(channel);
            new PlaybackHelper(navigator, host).playContent(contentData);
        }
    }

    @SuppressLint("CheckResult")
    public final void resumeMedia(ContentData data, UserExperienceModel model) {
        // Reads the channel id up front, so data.program must be non-null, and passes it to both
        // callbacks.
        String id = data.program.channel_id;
        Single resumeRequestSingle;
        // Offline, no request is made; a non-resumable OTHER result is emitted at once.
        if (!this.networkMonitor.getConnected()) {
            ResumableContent resumable = new ResumableContent();
            resumable.type = ResumableContent.Type.OTHER;
            resumable.resumable = false;
            resumeRequestSingle = Single.just(resumable);
        } else if (AppManager.INSTANCE.profileManager().isLiteUXMode()) {
            ResumableContent resumable = new ResumableContent();
            resumable.type = ResumableContent.Type.LIVE;
            resumable.resumable = false;
            resumeRequestSingle = Single.just(resumable);
        } else {
            // Only online and outside lite mode does the real blackout check run, with its result
            // mapped into a ResumableContent.
            resumeRequestSingle = RecordingActionHandler.checkBlackout(data).map(new ResumableContentMapper(data, -1, -1L, -1L));
        }

        // The returned disposable is discarded, which is why the CheckResult lint warning is
        // suppressed on this method.
        resumeRequestSingle.subscribe(new LoginContentCallback(this, model, data, id),
                new MultiTaskCallback(7, this, id));
    }
}
