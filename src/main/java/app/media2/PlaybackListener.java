package app.media2;

import audio.AudioSettings;

import subtitles.SubtitleTrack;

import java.util.List;

import garvetix.timing.MediaError;

/**
 * Interface for video playback related listeners
 */
public interface PlaybackListener
{
    /**
     * Callback set for one playback session. Nothing here fixes the order of calls or which thread
     * they arrive on.
     */
    void onPlaybackStarted();
    void onItemsChanged(List<AudioSettings> items, AudioSettings current);
    void onSeek(long position);
    void onPause();
    void onStop();
    void onResume();
    void onEvent(String eventName, String message, long playerPosition);
    void onComplete();
    void onError(MediaError error);
    void onProgress(int percent, long playerPosition);
    void onDataReceived(byte[] data);
    void onRelease();
    void onStateChanged(SubtitleTrack subtitles, MediaError error);
    /**
     * Start and end arrive as a raw pair, and nothing here enforces that start is not after end.
     */
    void onRange(long start, long end);
    /** A tracked progress milestone (time in seconds) of the content was reached. */
    void onMilestone(String serviceId, String contentId, long milestoneTime);
}
