/*
 * Turns the result of a recording lookup into a playback start through PlaybackHelper, using the
 * navigator and host held by the ResumeHelper. The lookup value only decides whether playback
 * starts. The playback state itself is built from the content given to the constructor, and that
 * content's id is the one used for the saved resume position.
 */
package com.symerex.client.connect.tv;

import app.playback.PlaybackHelper;
import app.playback3.ContentPlaybackState;

import io.reactivex.rxjava3.functions.Consumer;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.connect.core.log.Logger2;

/**
 * Handles the recording lookup result. A failure, or a result without a recording or program, ends
 * in loadFallbackChannel(false).
 */
public final class MediaResumeSuccessConsumer implements Consumer {
    public final ResumeHelper resumer;

    public final ContentData content;

    public final boolean autoPlay;

    public MediaResumeSuccessConsumer(ResumeHelper resumer, ContentData content, boolean autoPlay) {
        this.resumer = resumer;
        this.content = content;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void accept(Object recordingResult) {
        Result2 result = (Result2) recordingResult;
        ResumeHelper resumer = this.resumer;
        // Any result that is not a Success, whatever its type, takes the fallback branch.
        boolean success = result instanceof Result2.Success;
        TvControllerFragment host = resumer.host;
        UiFragmentNavigator navigator = resumer.navigator;
        ContentData data = this.content;
        if (success) {
            ContentData recordingContent = (ContentData) ((Result2.Success) result).value;
            if (recordingContent.recording != null && recordingContent.program != null) {
                ContentPlaybackState state = new ContentPlaybackState(data);
                // The autoPlay field of this consumer feeds adShown below, not state.autoPlay,
                // which stays false.
                state.autoPlay = false;
                state.visible = false;
                long duration = ContentPlaybackState.getDuration(data);
                // Clamps the saved position into 0..duration. For example, with a duration of
                // 3600000, a saved 4000000 becomes 3600000, and a negative value becomes 0.
                long resumePosition = Math.max(Math.min(ClientUtils.getResumePosition(data.id), duration), 0L);
                // A position at the very end means the content was finished, so playback starts
                // again from 0.
                state.resumePosition = resumePosition != duration ? resumePosition : 0L;
                state.adShown = autoPlay;
                new PlaybackHelper(navigator, host).startPlayback(state);
            } else {
                Logger2.getInstance()
                        .log("c", "Media resume: could not get recordingfor content {}, error: {}", data.id,
                        "No recording found");
                new PlaybackHelper(navigator, host).loadFallbackChannel(false);
            }
        } else {
            Logger2.getInstance()
                    .log("c", "Media resume: could not get recordingfor content {}, error: {}", data.id,
                    "No recording found");
            new PlaybackHelper(navigator, host).loadFallbackChannel(false);
        }
    }
}
