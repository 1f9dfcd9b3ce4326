package com.symerex.client.connect.core.util

import android.graphics.drawable.Animatable
import android.net.Uri
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ImageData

/**
 * Loads images through Fresco. A [FrescoImageRequest] names the image either by a full [url]
 * or by an [ImageData] of the backend, whose URL is built from [imageServiceUrl], the image id,
 * the requested size and the format. `FrescoImage(request).load(listener)` only fetches the image
 * into the bitmap cache and reports the outcome; `request.load()` shows it in the request's view.
 */
class FrescoImage(private val request: FrescoImageRequest) {

    /** The outcome of a prefetch, each with the URL that was fetched. */
    interface Listener {
        fun onCacheHit(url: String)
        fun onSuccess(url: String)
        fun onFailure(url: String)
    }

    /** The shape the image is shown in; content images are chosen by the matching image type. */
    enum class ImageAspect(val imageType: String) {
        POSTER("poster"),
        LOGO("logo"),
        WALLPAPER("wallpaper")
    }

    /**
     * Fetches the image into the bitmap cache. An image already in the memory cache reports a
     * cache hit without a request; a request without a URL fails at once.
     */
    fun load(listener: Listener) {
        val url = request.resolveUrl()
        if (url.isEmpty()) {
            listener.onFailure(url)
            return
        }
        val imageRequest = request.buildImageRequest(url)
        val pipeline = Fresco.getImagePipeline()
        if (pipeline.isInBitmapMemoryCache(imageRequest)) {
            listener.onCacheHit(url)
            return
        }
        pipeline.prefetchToBitmapCache(imageRequest, null).subscribe(object : BaseDataSubscriber<Void>() {
            override fun onNewResultImpl(dataSource: DataSource<Void>) {
                if (dataSource.isFinished) listener.onSuccess(url)
            }

            override fun onFailureImpl(dataSource: DataSource<Void>) {
                listener.onFailure(url)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * What to load and how: the image ([url], [image] or the [content]'s image for the [aspect]),
     * the size in pixels ([width], [height], 0 for the view's own size), the [format] asked of
     * the image service, and the [listener] told about the drawee's progress.
     */
    class FrescoImageRequest(@JvmField val view: ImageView?) {
        /** Names the request in logs. */
        @JvmField var tag: String? = null
        @JvmField var content: ContentData? = null
        @JvmField var aspect: ImageAspect = ImageAspect.POSTER
        @JvmField var url: String = ""
        @JvmField var format: String? = null
        @JvmField var width: Int = 0
        @JvmField var height: Int = 0
        @JvmField var listener: ControllerListener<Any>? = null
        /** Off, the new image replaces the old one without a fade. */
        @JvmField var fadeEnabled: Boolean = true
        /** On, the load waits until the view has been laid out, so its size is known. */
        @JvmField var lazyLoad: Boolean = true
        @JvmField var image: ImageData? = null
        /** Applied to the decoded image before it is shown (ImageRequestBuilder.setPostprocessor); none when null. */
        @JvmField var processor: Postprocessor? = null
        private var resizeOptions: ResizeOptions? = null

        /**
         * How many times the image is asked for in all before a failure stands; 1, the default,
         * asks once. Each further attempt is made when the one before it fails.
         */
        private var requestCount = 1

        fun setRequestCount(count: Int) {
            requestCount = count
        }

        /** The same as [url]. */
        var imageUrl: String
            get() = url
            set(value) {
                url = value
            }

        /** The content's image is the one of the type that fits the [aspect], chosen at load. */
        fun setContent(content: ContentData?) {
            this.content = content
        }

        /**
         * The content's image of [imageType] ("poster", "logo", "wallpaper"); [lazyLoad] off loads
         * at once instead of waiting for the view's layout.
         */
        fun setContent(content: ContentData?, imageType: String, lazyLoad: Boolean) {
            this.content = content
            ImageAspect.values().firstOrNull { it.imageType == imageType }?.let { aspect = it }
            this.lazyLoad = lazyLoad
        }

        /** The [aspect] of ordinal [imageType]: 0 poster, 1 logo, 2 wallpaper. */
        fun setImageType(imageType: Int) {
            aspect = ImageAspect.values()[imageType]
        }

        fun setImage(image: ImageData?) {
            this.image = image
        }

        /** The image is decoded at this size in pixels. */
        fun resize(width: Int, height: Int) {
            resizeOptions = ResizeOptions(width, height)
        }

        /** Width and height from dimension resources of the view's context. */
        fun setSize(widthRes: Int, heightRes: Int) {
            val resources = view?.context?.resources ?: return
            width = resources.getDimensionPixelSize(widthRes)
            height = resources.getDimensionPixelSize(heightRes)
        }

        /** Width and height from integer resources (pixels) of the view's context. */
        fun setPlaceholders(widthRes: Int, heightRes: Int) {
            val resources = view?.context?.resources ?: return
            width = resources.getInteger(widthRes)
            height = resources.getInteger(heightRes)
        }

        fun load() {
            val draweeView = view as? SimpleDraweeView ?: return
            if (lazyLoad && (width == 0 || height == 0) && draweeView.width == 0) {
                draweeView.post { show(draweeView) }
            } else {
                show(draweeView)
            }
        }

        private fun show(draweeView: SimpleDraweeView) {
            if (!fadeEnabled) draweeView.hierarchy.fadeDuration = 0
            val resolved = resolveUrl()
            if (resolved.isEmpty()) {
                draweeView.setImageURI(null as String?)
                return
            }
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(buildImageRequest(resolved))
                .setOldController(draweeView.controller)
                .setControllerListener(if (requestCount > 1) RetryListener(draweeView, requestCount - 1) else listener)
                .build()
            draweeView.controller = controller
        }

        /** Passes the drawee's progress on to [listener]; a failure asks again while retries are left. */
        private inner class RetryListener(val draweeView: SimpleDraweeView, var retriesLeft: Int) : BaseControllerListener<Any>() {
            override fun onSubmit(id: String, callerContext: Any?) {
                listener?.onSubmit(id, callerContext)
            }

            override fun onFinalImageSet(id: String, imageInfo: Any?, animatable: Animatable?) {
                listener?.onFinalImageSet(id, imageInfo, animatable)
            }

            override fun onFailure(id: String, throwable: Throwable) {
                if (retriesLeft > 0) {
                    retriesLeft--
                    draweeView.controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(buildImageRequest(resolveUrl()))
                        .setOldController(draweeView.controller)
                        .setControllerListener(this)
                        .build()
                } else {
                    listener?.onFailure(id, throwable)
                }
            }
        }

        /** The URL to load: [url] when set, else the URL of [image] or of the content's image. */
        fun resolveUrl(): String {
            if (url.isNotEmpty()) return url
            val chosen = image ?: ImageSelector.select(content, aspect.imageType) ?: return ""
            if (chosen.id.isEmpty()) return ""
            val w = if (width > 0) width else view?.width ?: 0
            val h = if (height > 0) height else view?.height ?: 0
            return buildUrl(chosen.id, w, h, format ?: chosen.format)
        }

        internal fun buildImageRequest(url: String): ImageRequest {
            val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            resizeOptions?.let { builder.setResizeOptions(it) }
            processor?.let { builder.setPostprocessor(it) }
            return builder.build()
        }
    }

    companion object {
        /** Base URL of the backend's image service, set when the app's endpoints are known. */
        @JvmStatic
        var imageServiceUrl: String = ""

        /**
         * The image service URL of an image id at a size in pixels (0 leaves the size to the
         * service) and a format (such as "PNG" or "JPEG"; empty for the stored one).
         */
        @JvmStatic
        fun buildUrl(id: String, width: Int, height: Int, format: String?): String {
            val builder = Uri.parse(imageServiceUrl).buildUpon().appendPath("images").appendPath(id)
            if (width > 0) builder.appendQueryParameter("width", width.toString())
            if (height > 0) builder.appendQueryParameter("height", height.toString())
            if (!format.isNullOrEmpty()) builder.appendQueryParameter("format", format)
            return builder.build().toString()
        }
    }
}
