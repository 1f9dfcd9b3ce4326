/*
 * Presents the single new-profile tile in a leanback row. Each row view holder is inflated from
 * the create-profile layout at a fixed width and the parent's full height. Binding sets the tile's
 * localized title and a click dispatcher on that title. The bound item is ignored, so every bound
 * row looks the same.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.tv.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.ui.content.ClickDispatcher
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView

class AddProfilePresenter(val callback: ManageProfilesFragment) : RowPresenter() {

    init {
        // Clearing the header presenter means rows built by this presenter draw no header above
        // the tile.
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.profile_item_create, parent, false)
        val width = view.resources.getDimension(R.dimen.manage_profiles_create_profile_button_width).toInt()
        // The width comes from the button-width dimension, truncated to whole pixels; -1 is
        // MATCH_PARENT, so the tile fills the parent's height.
        view.layoutParams = ViewGroup.LayoutParams(width, -1)

        return AddProfileViewHolder(view)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        val dictionary = AppManager.appDependencies.getClientDictionary()

        val addProfileViewHolder = viewHolder as AddProfileViewHolder
        addProfileViewHolder.titleView.text = dictionary.getString(R.string.settings_new_profile_title)
        addProfileViewHolder.titleView.setOnClickListener(ClickDispatcher(this, 17))
    }

    class AddProfileRowHolder : Row()

    class AddProfileViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val titleView: AnimatedTextView = view.findViewById(R.id.title)

        init {
            val profileImage = view.findViewById<View>(2131427430) as SimpleDraweeView
        }
    }
}
