package app.personalization.local;

import cache.RecentsCache;

import com.symerex.client.connect.core.log.Logger2;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

/**
 * The recents store of the personalization repository: the in-memory recents of each user (the
 * cache it extends), together with the device's "personalization" database they belong to.
 */
public class LocalPersonalizationStore extends RecentsCache {
    public final BoxStore boxStore;

    public LocalPersonalizationStore(BoxStore boxStore) {
        this.boxStore = boxStore;
    }

    /**
     * Opens the device's "personalization" database that the builder describes. Where ObjectBox's
     * native library can't be loaded (the build takes none),
     * there is no database: null, and the recents are kept in memory only.
     */
    public static BoxStore open(BoxStoreBuilder builder) {
        try {
            return builder.build();
        } catch (LinkageError e) {
            Logger2.getInstance().warn("LocalPersonalizationStore", "No personalization database: {}", e.toString());
            return null;
        }
    }
}
