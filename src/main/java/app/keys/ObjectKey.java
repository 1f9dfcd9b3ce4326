package app.keys;

import java.security.MessageDigest;

/**
 * Equality and hash come from the wrapped object, while the digest uses its toString text, so
 * equal objects must print alike to digest alike.
 */
public final class ObjectKey implements h2.b_2 {
    public final Object object;

    public ObjectKey(Object object) {
        A4.b_2.n(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public final void a(MessageDigest digest) {
        // The digest covers only the object's text form, not its fields.
        digest.update(this.object.toString().getBytes(h2.b_2.a));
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
