/*
 * Defers one of three callbacks as a Runnable, holding up to three arguments whose types depend on
 * variant. Variant 0 forwards a DRM session manager error to one listener, and variant 1 reports a
 * recording status change. Every other variant passes a state change to each of a player's
 * listeners.
 */
package app.drm;

import app.media2.PlaybackListener;
import app.playback3.BasePlayer;
import app.recording.ui.ManageRecordingsController;
import subtitles.SubtitleTrack;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingStatusCallback;
import com.symerex.client.rest.data.Recording;

import java.util.concurrent.CopyOnWriteArraySet;

import garvetix.timing.MediaError;

public final class DispatchTask implements Runnable {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchTask(Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                // The window index and media period id come from the dispatcher captured at
                // construction, not from the listener.
                androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher dispatcher = (androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher) this.first;
                ((androidx.media3.exoplayer.drm.DrmSessionEventListener) this.second).onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, (Exception) this.third);
                return;
            case 1:
                ((ManageRecordingsController) this.first).getClass();
                Recording recording = ((ContentData) this.third).recording;
                // When the content has no recording, the callback still fires, with an empty id.
                String recordingId = recording != null ? recording.id : "";
                ((RecordingStatusCallback) this.second).onStatusChanged(0, recordingId, true);
                return;
            default:
                // Iterating the copy-on-write set walks a snapshot, so a listener that adds or
                // removes listeners during its callback does not disturb this loop.
                for (PlaybackListener listener : (CopyOnWriteArraySet<PlaybackListener>) ((BasePlayer) this.first).listeners) {
                    listener.onStateChanged((SubtitleTrack) this.second, (MediaError) this.third);
                }
                return;
        }
    }
}
