/*
 * Reports the byte size of a fetched encoded image to an ImageSizeCallback: cancellation, failure,
 * an unfinished or empty result, or an exception while reading all end in onSizeUnavailable, and
 * progress updates are ignored.
 */
package com.symerex.client.connect.core.util;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import images.ImageSizeCallback;

public final class ImageSizeSubscriber implements DataSubscriber<CloseableReference<PooledByteBuffer>> {
    public final ImageSizeCallback callback;

    public ImageSizeSubscriber(ImageSizeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        callback.onSizeUnavailable();
    }

    @Override
    public void onFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        callback.onSizeUnavailable();
    }

    @Override
    public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Any result delivered before the source is finished is reported as unavailable, so an
        // intermediate result gives onSizeUnavailable.
        if (!dataSource.isFinished() || dataSource.getResult() == null) {
            callback.onSizeUnavailable();
            return;
        }

        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();

        try {
            if (ref != null && ref.get() != null) {
                // The size is the number of bytes in the pooled buffer.
                callback.onSizeLoaded(ref.get().size());
            } else {
                callback.onSizeUnavailable();
            }
        } catch (Exception e) {
            callback.onSizeUnavailable();
        } finally {
            // The reference is closed in finally on every path after it is taken, releasing the
            // pooled buffer even when reading it throws.
            CloseableReference.closeSafely(ref);
        }
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

    }
}
