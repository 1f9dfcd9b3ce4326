package app.personalization.local;

import cache.RecentsCache;

import io.objectbox.BoxStore;

/**
 * The recents store of the personalization repository: the in-memory recents of each user (the
 * cache it extends), together with the device's "personalization" database they belong to.
 */
public class LocalPersonalizationStore extends RecentsCache {
    public final BoxStore boxStore;

    public LocalPersonalizationStore(BoxStore boxStore) {
        this.boxStore = boxStore;
    }
}
