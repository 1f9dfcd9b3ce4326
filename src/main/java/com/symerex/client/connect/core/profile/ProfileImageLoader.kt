package com.symerex.client.connect.core.profile

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.rest.data.Profile

/**
 * Shows profiles' avatars. Not here yet: the avatar catalogue (getInstance, fetchImages, images,
 * getAvatarList), whose source the profile screens load it from is not in
 * the build.
 */
object ProfileImageLoader {

    /**
     * Loads the profile's avatar into the view, cut to a circle when [circle] is set, or with the
     * given [rounding] (corners and border) when there is one, which wins over [circle]. A profile
     * without an avatar URL clears the view.
     */
    @JvmStatic
    fun load(profile: Profile, view: SimpleDraweeView, circle: Boolean, rounding: RoundingParams?) {
        view.hierarchy.roundingParams = rounding ?: if (circle) RoundingParams.asCircle() else null
        val request = FrescoImage.FrescoImageRequest(view)
        request.url = profile.avatar_url.orEmpty()
        request.load()
    }

    /** The URL of an avatar of the catalogue: that of its primary image, or "" with none. */
    @JvmStatic
    fun getAvatarImageDetails(avatar: ContentData?): String = ImageSelector.getImageUrl(avatar, "primary").orEmpty()
}
