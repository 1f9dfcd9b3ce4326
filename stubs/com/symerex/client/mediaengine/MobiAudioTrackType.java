package com.symerex.client.mediaengine;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * The sound type of an audio track. The ordinal is what a stored audio preference holds, and
 * tracks of one language are listed in ordinal order.
 */
public enum MobiAudioTrackType {
    STEREO(true),
    SURROUND(false);

    private final boolean stereoSound;

    MobiAudioTrackType(boolean stereoSound) {
        this.stereoSound = stereoSound;
    }

    public boolean isStereoSound() {
        return stereoSound;
    }

    public boolean isSurroundSound() {
        return !stereoSound;
    }
}
