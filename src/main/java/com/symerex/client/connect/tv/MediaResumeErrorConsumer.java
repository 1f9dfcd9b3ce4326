/*
 * Error path of a media resume lookup. It logs the channel id, the program time and the error,
 * then loads a fallback channel through PlaybackHelper, built from the navigator and host of the
 * ResumeHelper.
 */
package com.symerex.client.connect.tv;

import app.playback.PlaybackHelper;

import io.reactivex.rxjava3.functions.Consumer;

import com.symerex.client.connect.core.log.Logger2;

public final class MediaResumeErrorConsumer implements Consumer {
    public final ResumeHelper resumer;

    public final String channelId;

    public final long programTime;

    public MediaResumeErrorConsumer(ResumeHelper resumer, String channelId, long programTime) {
        this.resumer = resumer;
        this.channelId = channelId;
        this.programTime = programTime;
    }

    @Override
    public final void accept(Object throwable) {
        // RxJava hands the error over as Object, so it is cast back to Throwable for logging.
        Throwable error = (Throwable) throwable;
        ResumeHelper resumer = this.resumer;
        Logger2.getInstance().log("c", "Media resume: could not get program data for channel id {} at time {}, error: {}", channelId, programTime, error);
        new PlaybackHelper(resumer.navigator, resumer.host).loadFallbackChannel(false);
    }
}
