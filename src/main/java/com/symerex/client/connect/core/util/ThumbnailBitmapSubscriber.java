/*
 * Passes a Fresco bitmap result to the RxJava SingleEmitter held in the ContentHandler's target: a
 * non-null bitmap succeeds, a null bitmap or a failed fetch errors, and nothing is sent once the
 * emitter is disposed.
 */
package com.symerex.client.connect.core.util;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import app.content.ContentHandler;

import io.reactivex.rxjava3.core.SingleEmitter;

public final class ThumbnailBitmapSubscriber extends BaseBitmapDataSubscriber {

    public final ContentHandler emitter;

    public ThumbnailBitmapSubscriber(ContentHandler handler) {
        super();
        emitter = handler;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        // The target must hold a SingleEmitter<Bitmap>, as ThumbnailSource sets up; anything else
        // fails this cast.
        SingleEmitter<Bitmap> callback = (SingleEmitter<Bitmap>) emitter.target;
        if (!callback.isDisposed()) {
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onError(new Throwable("Bitmap is null"));
            }
        }
    }

    @Override
    public void onFailureImpl(
            DataSource<CloseableReference<CloseableImage>> dataSource) {
        ContentHandler handler = emitter;
        // The pipeline's own failure cause is passed on unchanged.
        Throwable cause = dataSource.getFailureCause();
        SingleEmitter<Bitmap> callback = (SingleEmitter<Bitmap>) handler.target;
        if (!callback.isDisposed()) {
            callback.onError(cause);
        }
    }
}
