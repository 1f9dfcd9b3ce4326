package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ImageData

/**
 * Picks an asset's image by its type ("primary", "poster", "wallpaper", "logo", "thumbnail"...).
 */
object ImageSelector {

    /** The first image of the type, matched without regard to case; null when there is none. */
    @JvmStatic
    fun findImage(type: String, images: List<ImageData>?): ImageData? =
        images?.firstOrNull { it.type.equals(type, ignoreCase = true) }

    @JvmStatic
    fun findImage(content: ContentData?, type: String): ImageData? = findImage(type, content?.images)

    /**
     * The content's image of the type; without one, the content's own thumbnail id (when it has
     * one) stands as an image of that type.
     */
    @JvmStatic
    fun select(content: ContentData?, type: String): ImageData? {
        if (content == null) return null
        findImage(content, type)?.let { return it }
        val thumbnailId = content.thumbnailId
        if (thumbnailId.isNullOrEmpty()) return null
        return ImageData(thumbnailId, content.thumbnailFormat ?: "", type)
    }

    /** The image service URL of the content's image of the type, at the stored size; or null. */
    @JvmStatic
    fun getImageUrl(content: ContentData?, type: String): String? {
        val image = select(content, type) ?: return null
        if (image.id.isEmpty()) return null
        return FrescoImage.buildUrl(image.id, 0, 0, image.format)
    }
}
