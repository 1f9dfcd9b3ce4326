package com.symerex.client.connect.core.ui

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.controller.BaseControllerListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.rest.data.ImageData

/**
 * Logos of channels, networks and providers, and the network that a screen hands on to the
 * screen it opens for a tile.
 */
object ChannelLogoLoader {

    /**
     * The network to pass to the screen opened for [contentData]: the current screen's [network]
     * when it has one, else the content's own network; null when neither is set.
     */
    @JvmStatic
    fun getNetworkName(contentData: ContentData?, network: String?): String? {
        if (!network.isNullOrEmpty()) return network
        val own = contentData?.network
        return if (own.isNullOrEmpty()) null else own
    }

    /** The same as [getNetworkName]. */
    @JvmStatic
    fun resolveNetwork(contentData: ContentData?, network: String?): String? =
        getNetworkName(contentData, network)

    /**
     * Loads the logo of [channel] into [imageView]: the image service's logo image of the channel
     * id, in [format] (null for the stored one). Without a channel the view is hidden.
     */
    @JvmStatic
    fun loadLogo(
        channel: Channel?,
        imageView: ImageView?,
        reqId: String?,
        callback: ((Boolean) -> Unit)?,
        format: String?
    ) {
        val id = channel?.id
        if (id.isNullOrEmpty()) {
            imageView?.visibility = View.GONE
            callback?.invoke(false)
            return
        }
        bindLogo(listOf(ImageData(id, format ?: "", "logo")), imageView, reqId, callback, true, 0)
    }

    /**
     * Shows the "logo" image of [images] (the first image when none is of that type) in
     * [imageView], at [heightDp] dp high (0 for the view's own size). [makeVisible] shows the view
     * before the load. [callback] is told whether the image loaded. Without an image or a view,
     * nothing is loaded and the callback is told false.
     */
    @JvmStatic
    fun bindLogo(
        images: List<ImageData>?,
        imageView: ImageView?,
        reqId: String?,
        callback: ((Boolean) -> Unit)?,
        makeVisible: Boolean,
        heightDp: Int
    ) {
        val image = ImageSelector.findImage("logo", images) ?: images?.firstOrNull()
        if (image == null || imageView == null) {
            callback?.invoke(false)
            return
        }
        if (makeVisible) imageView.visibility = View.VISIBLE
        val request = FrescoImage.FrescoImageRequest(imageView)
        request.tag = reqId
        request.aspect = FrescoImage.ImageAspect.LOGO
        request.setImage(image)
        if (heightDp > 0) {
            request.height = (heightDp * imageView.resources.displayMetrics.density + 0.5f).toInt()
        }
        if (callback != null) {
            request.listener = object : BaseControllerListener<Any>() {
                override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                    callback(true)
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    callback(false)
                }
            }
        }
        request.load()
    }
}
