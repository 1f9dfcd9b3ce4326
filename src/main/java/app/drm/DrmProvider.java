package app.drm;

import app.media.MediaItem;

public interface DrmProvider {
    /**
     * Returns the DRM session manager to use when playing the given item.
     */
    androidx.media3.exoplayer.drm.b_2 provideDrmSessionManager(MediaItem mediaItem);
}
