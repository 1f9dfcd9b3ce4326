/*
 * On subscribe, turns a thumbnail id, size and format into an image service URL, fetches the
 * decoded image through the Fresco pipeline and hands the result to ThumbnailBitmapSubscriber,
 * which completes the emitter. An empty id errors at once without a request, and each subscription
 * starts a new fetch.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.util.StringUtils;

import app.content.ContentHandler;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

// A thumbnail source that fetches the thumbnail bitmap through Fresco and emits it to the subscriber.
public final class ThumbnailSource implements SingleOnSubscribe<Bitmap> {
    public final String thumbnailId;
    public final Context context;
    public final String format;
    public final int width;
    public final int height;

    public ThumbnailSource(Context context, String thumbnailId, String format, int width, int height) {
        this.context = context;
        this.thumbnailId = thumbnailId;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    @Override
    public void subscribe(SingleEmitter<Bitmap> callback) {
        // The emitter is wrapped so the subscriber can reach it through the handler's target.
        ContentHandler contentHandler = new ContentHandler(callback, 20);

        if (StringUtils.isEmpty(thumbnailId)) {
            Throwable t = new Throwable("Callback is null or thumbnailId is empty");
            // A disposed emitter is left alone, so a subscriber that already left gets no error.
            if (!callback.isDisposed()) {
                callback.onError(t);
            }
        } else {
            // No format means PNG.
            String thumbnailFormat = StringUtils.isNotEmpty(format) ? format : "PNG";
            Uri uri = Uri.parse(AppManager.dataLayer.getImageService().getThumbnailURL(
                    thumbnailId, width, height, true, thumbnailFormat).toString());

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // The application context, not the given one, is passed as the caller context.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, context.getApplicationContext());

            // CallerThreadExecutor runs the callbacks on whatever thread the pipeline finishes on,
            // so the emitter may be signalled off the main thread.
            dataSource.subscribe(new ThumbnailBitmapSubscriber(contentHandler), CallerThreadExecutor.getInstance());
        }
    }
}
