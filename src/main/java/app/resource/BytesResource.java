/*
 * Glide resource wrapping a non-null byte array and reporting the array's length as its size.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class BytesResource
implements Resource<byte[]> {
    public final byte[] bytes;

    public BytesResource(byte[] bytes) {
        // A null array fails here, at construction, rather than later in get or getSize.
        Preconditions.checkNotNull(bytes, "Argument must not be null");
        this.bytes = bytes;
    }

    @Override
    public final byte[] get() {
        return this.bytes;
    }

    @Override
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public final int getSize() {
        return this.bytes.length;
    }

    /**
     * There is nothing to release; the array is left for garbage collection.
     */
    @Override
    public final void recycle() {
    }
}
