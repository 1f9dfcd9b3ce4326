/*
 * Supplies the DRM session manager for a media item. The item must carry a local configuration,
 * and the manager returned is always DRM_UNSUPPORTED, so no DRM sessions are opened.
 */
package app.drm;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;

import java.util.HashMap;

public final class DefaultDrmProvider implements DrmProvider {
    public final Object lock = new Object();

    public static DefaultDrmSessionManager createSessionManager(MediaItem.DrmConfiguration drmConfig) {
        new DefaultHttpDataSource.Factory();
        drmConfig.getClass();
        new HashMap<>();
        throw null;
    }

    @Override // app.drm.DrmProvider
    public final DrmSessionManager provideDrmSessionManager(MediaItem mediaItem) {
        // Dereferencing localConfiguration throws NullPointerException for an item without one.
        mediaItem.localConfiguration.getClass();
        mediaItem.localConfiguration.getClass();
        return DrmSessionManager.DRM_UNSUPPORTED;
    }
}
