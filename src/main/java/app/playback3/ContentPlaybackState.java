package app.playback3;

import android.os.Bundle;

import android.util.TimingLogger;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ClientUtils;

public final class ContentPlaybackState {
    public final ContentData contentData;
    public boolean started;
    public boolean paused;
    public boolean buffering;
    public boolean autoPlay = true;
    public long resumePosition = -1L;
    public boolean seekable = false;
    public boolean visible = true;
    public TimingLogger timingLogger;
    public boolean adShown = false;
    public boolean errorShown = false;
    /** The viewer asked for this playback (as opposed to a resume or an automatic start). */
    public boolean startedByUser = false;
    /** Shows the loading screen over the player once the start succeeds. */
    public boolean showLoadingScreen = false;
    /** Ends in live mode even for content that would otherwise play in non-live mode. */
    public boolean forceLiveMode = false;
    /** The playback resumes where the viewer left it (a resumable content's position). */
    public boolean resumed = false;
    /** The content plays as catch-up (outside live mode). */
    public boolean catchup = false;
    /** The content plays from its start (start over). */
    public boolean startOver = false;
    /**
     * This playback continues the one before it (the next program's recording, played on from
     * where the previous recording ended).
     */
    public boolean isContinuation = false;
    /** Extra values handed on to the player's configuration; null for none. */
    public Bundle extras;

    public ContentPlaybackState(ContentData contentData) {
        this.contentData = contentData;
        // Types other than VOD, recording or clip have duration 0, so any position of 0 or more
        // restarts at 0.
        long duration = ContentPlaybackState.getDuration(contentData);
        long position = ClientUtils.getResumePosition(contentData.id);
        // start over when at least 95% of the content was already played
        this.resumePosition = position >= duration * 0.95 ? 0L : position;
    }

    public static long getDuration(ContentData contentData) {
        if (contentData.isVod()) {
            return contentData.duration;
        }
        if (contentData.isRecording()) {
            return ClientUtils.getRecordingElapsedTime(contentData.recording);
        }
        if (contentData.isClip()) {
            return contentData.duration;
        }
        return 0L;
    }
}
