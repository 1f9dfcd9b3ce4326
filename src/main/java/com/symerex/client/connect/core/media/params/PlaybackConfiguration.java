package com.symerex.client.connect.core.media.params;

import android.os.Bundle;
import android.util.TimingLogger;

/**
 * How one playback request is to be played: the screen it is for, which parts of the player UI
 * and reporting it uses, and the decoder and audio it asks for. A new configuration is a full
 * interactive, fullscreen playback; callers turn off what a preview, inline or background player
 * does without.
 */
public class PlaybackConfiguration {

    public enum PreferredDecoder {
        HARDWARE,
        SOFTWARE
    }

    /** Splits timed along the way to the first frame; null when the start is not timed. */
    public TimingLogger timingLogger;

    public String screenName;
    public String screenId;
    public String profileId;

    public boolean fullscreen = true;
    public boolean interactive = true;
    public boolean allowRestart = true;
    public boolean showControls = true;
    public boolean showFullUi = true;
    public boolean reportMetrics = true;
    public boolean sendAnalytics = true;
    public boolean showAds = true;
    public boolean useCaptions = true;
    public boolean autoResume = true;
    public boolean saveBookmarks = true;
    /** The session publishes the playing content's title, description and duration as metadata. */
    public boolean metadataEnabled = true;

    /** A minimal configuration plays without controls, restart or reporting. */
    public boolean minimal;
    public boolean background;
    public boolean backgroundMode;
    public boolean muted;
    public float volume = 1.0f;

    /** Starts a live program from its beginning. */
    public boolean startOver;
    /** Plays content stored on the device, with no network session. */
    public boolean offline;

    /** Whether this configuration plays live streams: a minimal or offline one does not. */
    public boolean isLiveSupported() {
        return !minimal && !offline;
    }
    public long startTime;
    public Bundle extras;

    public String switchGroup;
    public PreferredDecoder preferredDecoder;
    public boolean disableSecureVideoPath;

    /** The player's buffering, bitrate and track profiles by name; null keeps the player's own. */
    public String bufferingProfile;
    public String bitrateProfile;
    public String trackProfile;

    /** The video decoder that the players of a multiview session use; null keeps the default. */
    public String multiviewVideoDecoder;

    /** Plays stereo audio, whatever audio track the user prefers. */
    public boolean forceStereoAudio;

    /** Plays AVC (H.264) video only. */
    public boolean avcOnly;

    /** Options handed to the player as it is created; null keeps the player's own. */
    public Bundle playerOptions;
    /** Options for the view the player draws in; null keeps the view's own. */
    public Bundle viewOptions;
}
