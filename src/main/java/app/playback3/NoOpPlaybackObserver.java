/*
 * Gives every PlaybackListener callback declared here an empty body, so a listener can extend this
 * class and override only the events it needs.
 */
package app.playback3;

import app.media2.PlaybackListener;
import audio.AudioSettings;
import subtitles.SubtitleTrack;
import garvetix.timing.MediaError;

import java.util.List;

/**
 * Not final, so it can be subclassed. An instance used directly receives each event and does
 * nothing with it, including the raw bytes passed to onDataReceived.
 */
public class NoOpPlaybackObserver implements PlaybackListener {
    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onError(MediaError mediaError) {
    }

    @Override
    public void onRange(long timepoint, long duration) {
    }

    @Override
    public void onMilestone(String serviceId, String contentId, long milestoneTime) {
    }

    @Override
    public void onSeek(long position) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDataReceived(byte[] data) {
    }

    @Override
    public void onItemsChanged(List<AudioSettings> list, AudioSettings audioSettings) {
    }

    @Override
    public void onStateChanged(SubtitleTrack subtitleTrack, MediaError mediaError) {
    }

    @Override
    public void onProgress(int progress, long position) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEvent(String eventName, String message, long playerPosition) {
    }

    @Override
    public void onComplete() {
    }
}
