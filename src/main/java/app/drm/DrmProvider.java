/*
 * Returns the DRM session manager to use for a given media item.
 */
package app.drm;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;

public interface DrmProvider {
    DrmSessionManager provideDrmSessionManager(MediaItem mediaItem);
}
