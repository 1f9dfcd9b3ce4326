package tabs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.R
import localization.ClientDictionary

/**
 * Fills a tab's custom view from its [ManageTabs.TabItem]: the label (from the dictionary under
 * the item's label key, else the item's own label), the icon when the item shows one, and the
 * spoken description. The view may lack the title or the icon view; what it lacks is skipped.
 */
class TabViewBinder(
    @JvmField val dictionary: ClientDictionary,
    @JvmField val profileManager: ProfileManager
) {
    fun bind(item: ManageTabs.TabItem, view: View, tabLayout: TabLayout) {
        val label = translate(item.labelKey, item.label)
        view.findViewById<TextView>(R.id.tab_title)?.text = label
        view.findViewById<ImageView>(R.id.tab_icon)?.let { icon ->
            if (item.hasIcon && item.iconResId != -1) {
                icon.setImageResource(item.iconResId)
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
        }
        view.contentDescription = translate(item.accessibilityKey, item.contentDescription)
    }

    /**
     * The dictionary's text for [key], or [fallback] when the key is empty or the dictionary has
     * no text for it (getString then gives an empty string).
     */
    private fun translate(key: String, fallback: String): String {
        if (key.isEmpty()) {
            return fallback
        }
        val text = dictionary.getString(key)
        return if (text.isEmpty()) fallback else text
    }
}
