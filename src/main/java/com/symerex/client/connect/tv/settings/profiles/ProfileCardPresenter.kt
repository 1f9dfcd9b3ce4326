/*
 * Binds profile cards for the profile row: each card shows the profile's avatar and nickname and
 * gets a localized content description. When highlightSelected is set, the avatar gets a border
 * whose color marks the profile matching activeProfileId. Creating a view holder may also resize
 * the parent row so that all cards plus one extra slot fit. The largeCards flag picks both the
 * card width and the card layout.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.tv.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.ProfileImageLoader
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils

/**
 * Shows a Profile card details
 */
class ProfileCardPresenter(val centered: Boolean, val profileCount: Int, val highlightSelected: Boolean, val largeCards: Boolean) : Presenter() {

    /**
     * Read once when the presenter is built, so a later switch only shows up in a new presenter;
     * populateProfiles creates a new one each time it runs.
     */
    var activeProfileId: String = AppManager.appDependencies.getProfileManager().getLastActiveProfileId()

    init {
        // Fall back to the active profile when no last active profile ID is stored
        if (StringUtils.isEmpty(activeProfileId)) {
            activeProfileId = AppManager.appDependencies.getProfileManager().getActiveProfileId()
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val profile = item as Profile

        val nick = profile.user_nick_name
        val holder = viewHolder as ProfileCardViewHolder
        val thumb = holder.avatarView
        if (highlightSelected) {
            val borderRadius = RoundingParams.fromCornersRadius(0f)
            // The corner radius is 0 and the border width comes from the profile_corner_radius
            // dimension; the active profile gets mobi_ebony_clay and every other profile gets
            // mobi_haiti.
            borderRadius.setBorder(if ((StringUtils.isNotEmpty(activeProfileId) && activeProfileId.equals(profile.profile_id, ignoreCase = true))) ClientUtils.getColorCompat(thumb.context, R.color.mobi_ebony_clay) else ClientUtils.getColorCompat(thumb.context, R.color.mobi_haiti), thumb.context.resources.getDimension(R.dimen.profile_corner_radius))
            ProfileImageLoader.load(profile, thumb, false, borderRadius)
        } else {
            ProfileImageLoader.load(profile, thumb, false, null)
        }

        holder.nameView.text = nick

        val context = AppManager.appDependencies.getClientDictionary()
        val desc = context.getStringReplaced(R.string.content_desc_select_profile_avatar, ImmutableMap.singleEntry(profile.user_nick_name, "{PROFILE_NAME}"))

        holder.view.contentDescription = desc
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {

        val res = parent.resources
        val cardWidth = (if (largeCards) res.getDimension(R.dimen.dashub_manage_profiles_cards_width_large) else res.getDimension(R.dimen.dashub_manage_profiles_cards_width)).toInt() + res.getDimension(R.dimen.profile_card_padding).toInt()
        // For example, a card width of 200 px plus 20 px padding gives 220, and three profiles
        // give 220 × 4 = 880, which is one slot more than profileCount.
        val totalWidth = cardWidth * (profileCount + 1)
        val availableWidth = res.displayMetrics.widthPixels - res.getDimension(2131167207).toInt() - res.getDimension(2131167206).toInt()
        // The parent row is narrowed to exactly the total only when the screen width minus two
        // dimension values exceeds it. With a 1920 px screen and centered false, the start margin
        // is (1920 − 880) / 2 = 520. This check runs every time a view holder is created.
        if (availableWidth > totalWidth) {
            val params = LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (!centered) {
                params.setMarginStart((res.displayMetrics.widthPixels - totalWidth) / 2)
            }
            parent.layoutParams = params
            parent.requestLayout()
        }

        val inflater = LayoutInflater.from(parent.context)
        val view: View

        view = if (largeCards) {
            inflater.inflate(R.layout.profile_item_card, parent, false)
        } else {
            inflater.inflate(R.layout.profile_item_card_small, parent, false)
        }
        // Cards must take focus so that D-pad navigation in the row can select and click them.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        return ProfileCardViewHolder(view)
    }

    class ProfileCardViewHolder(view: View) : Presenter.ViewHolder(view) {
        val nameView: TextView = view.findViewById<View>(R.id.profile_name) as TextView
        val avatarView: SimpleDraweeView = view.findViewById<View>(R.id.profile_image) as SimpleDraweeView
    }
}
