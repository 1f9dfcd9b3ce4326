package profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.profile.ProfileImageLoader
import com.symerex.client.connect.mobile.R
import com.symerex.client.rest.data.Profile

/**
 * Rows of the side menu's profile list: each profile's round avatar and nickname, in the order of
 * [profiles]. The list is read on every call, so a change to it shows after notifyDataSetChanged.
 */
class ProfileListAdapter(private val context: Context, private val profiles: List<Profile>) : BaseAdapter() {

    override fun getCount(): Int = profiles.size

    override fun getItem(position: Int): Profile = profiles[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.menu_profile_item, parent, false)
        val profile = profiles[position]
        view.findViewById<TextView>(R.id.profile_item_name).text = profile.user_nick_name
        ProfileImageLoader.load(profile, view.findViewById<SimpleDraweeView>(R.id.profile_item_avatar), true, null)
        return view
    }
}
