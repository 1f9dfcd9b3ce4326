package com.symerex.client.connect.core.profile

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.ImageData
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Shows profiles' avatars, and holds the avatar catalogue the profile screens pick from: the avatar
 * image ids of the client configuration (key [AVATAR_IMAGES_KEY]), one item per avatar.
 */
object ProfileImageLoader {

    /** The client configuration key of the avatar catalogue: a list of image ids. */
    const val AVATAR_IMAGES_KEY = "profile_avatar_image_ids"

    /** Tells the result of each [fetchImages]: true once the catalogue is loaded, false when loading failed. */
    @JvmStatic
    val imagesLoaded: PublishSubject<Boolean> = PublishSubject.create()

    /** The avatar catalogue: one item per avatar, its image id as ref id; null until loaded. */
    @Volatile
    @JvmStatic
    var images: List<ContentData>? = null

    /** The one catalogue (this object). */
    @JvmStatic
    fun getInstance(): ProfileImageLoader = this

    /** The loaded avatars; empty before [fetchImages]. */
    @JvmStatic
    fun getAvatarList(): List<ContentData?> = images ?: emptyList()

    /** Loads the catalogue from the client configuration and tells the result on [imagesLoaded]. */
    @JvmStatic
    fun fetchImages() {
        val avatars = try {
            val ids = AppManager.clientConfig.getJSONArray(AVATAR_IMAGES_KEY)
            (0 until ids.length()).map { index ->
                val id = ids.getString(index)
                ContentData().apply {
                    refId = id
                    thumbnailId = id
                    images = listOf(ImageData(id, "", "primary"))
                }
            }
        } catch (e: Exception) {
            Logger2.getInstance().error("ProfileImageLoader", "could not load the avatar catalogue: {}", e)
            null
        }
        if (avatars != null) {
            images = avatars
        }
        imagesLoaded.onNext(avatars != null)
    }

    /**
     * Loads the profile's avatar into the view, cut to a circle when [circle] is set, or with the
     * given [rounding] (corners and border) when there is one, which wins over [circle]. A missing
     * profile, or one without an avatar URL, clears the view.
     */
    @JvmStatic
    fun load(profile: Profile?, view: SimpleDraweeView, circle: Boolean, rounding: RoundingParams?) {
        view.hierarchy.roundingParams = rounding ?: if (circle) RoundingParams.asCircle() else null
        val request = FrescoImage.FrescoImageRequest(view)
        request.url = profile?.avatar_url.orEmpty()
        request.load()
    }

    /** The URL of an avatar of the catalogue: that of its primary image, or "" with none. */
    @JvmStatic
    fun getAvatarImageDetails(avatar: ContentData?): String = ImageSelector.getImageUrl(avatar, "primary").orEmpty()
}
