/*
 * Builds the avatar row when the view is created: each non-null entry of the loader's avatar list
 * becomes a focusable, clickable square image, fetched through a Fresco request at the tile's own
 * pixel size. A click first emits the avatar on the shared selectedAvatar subject and only then
 * pops this screen, so the subscriber has the pick before the page changes. A PublishSubject
 * passes a value only to observers that are already subscribed.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.tv.mainnav.BaseProfileFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.profile.ProfileImageLoader
import com.symerex.client.connect.core.util.FrescoImage

/**
 * The profile image screen: a row of the catalogue's avatars ([ProfileImageLoader]). Clicking one
 * hands it to the profile details screen ([BeforePageChangeListener.selectedAvatar]) and pages back.
 */
class SelectProfileImageFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // Tile side in pixels is 160 dp times the screen density, truncated; at density 1.5 that
        // is 240.
        val size = (AVATAR_SIZE_DP * context.resources.displayMetrics.density).toInt()
        for (avatar in ProfileImageLoader.getInstance().getAvatarList()) {
            // Null entries in the list are skipped, not shown as empty tiles.
            if (avatar == null) continue
            val image = SimpleDraweeView(context)
            image.isFocusable = true
            image.isClickable = true
            image.contentDescription = avatar.refId
            row.addView(image, LinearLayout.LayoutParams(size, size))
            val request = FrescoImage.FrescoImageRequest(image)
            request.setContent(avatar)
            request.width = size
            request.height = size
            request.aspect = FrescoImage.ImageAspect.LOGO
            request.load()
            image.setOnClickListener {
                BeforePageChangeListener.selectedAvatar.onNext(avatar)
                navigator?.popFragment(true)
            }
        }
        // Lets the D-pad move along a row that is wider than the screen.
        val scroller = HorizontalScrollView(context)
        scroller.addView(row)
        viewInflated = true
        return scroller
    }

    override fun getScreenTitle(): String? = "Select Profile Image"

    companion object {
        /** The side of an avatar tile, in dp. */
        const val AVATAR_SIZE_DP = 160
    }
}
