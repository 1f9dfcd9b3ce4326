package app.drm;

import app.media.MediaItem;
import app.upstream.DataSourceFactory;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;

import java.util.HashMap;

/**
 * DRM provider whose session manager comes from one shared static value, whatever the item.
 */
public final class DefaultDrmProvider implements DrmProvider {
    public final Object lock = new Object();

    public static DefaultDrmSessionManager createSessionManager(MediaItem.DrmConfiguration drmConfig) {
        new DataSourceFactory(0);
        drmConfig.getClass();
        new HashMap<>();
        throw null;
    }

    @Override // app.drm.DrmProvider
    public final androidx.media3.exoplayer.drm.b_2 provideDrmSessionManager(MediaItem mediaItem) {
        // Reading localConfiguration makes an item without one fail here with a
        // NullPointerException.
        mediaItem.localConfiguration.getClass();
        mediaItem.localConfiguration.getClass();
        return androidx.media3.exoplayer.drm.b_2.a;
    }
}
