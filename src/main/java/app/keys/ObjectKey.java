/*
 * Glide cache key that wraps any non-null object. Equality and hash code come from the object,
 * while the disk cache key is the bytes of its toString in Glide's key charset.
 */
package app.keys;

import java.security.MessageDigest;

public final class ObjectKey implements com.bumptech.glide.load.Key {
    public final Object object;

    public ObjectKey(Object object) {
        com.bumptech.glide.util.Preconditions.checkNotNull(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
        // Two equal objects with different toString output match in memory but produce different
        // disk keys.
        digest.update(this.object.toString().getBytes(CHARSET));
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey key = (ObjectKey)other;
            return this.object.equals(key.object);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
