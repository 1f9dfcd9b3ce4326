package tabs

import android.content.Context
import androidx.fragment.app.Fragment
import com.symerex.client.connect.mobile.R

/**
 * The tabs of a tabbed screen (the main screen's top-level tabs, the recordings screen's tabs), in
 * page order. Each tab stands for one fragment class, found from the tab's view id; its tag is that
 * class's name. The fragments are made on first request and kept in [fragments] by position.
 */
class ManageTabs(private val context: Context, tabs: List<TabItem>) {

    /**
     * One tab: [label] is shown on it and re-read from the dictionary under [labelKey],
     * [accessibilityKey] names the dictionary entry of its spoken description, [title] is the name
     * it is looked up and reported under, [viewId] the id of its view (and so its fragment),
     * [iconResId] its icon (-1 for none) and [contentDescription] its spoken description.
     */
    class TabItem(
        @JvmField var label: String,
        @JvmField val labelKey: String,
        @JvmField val accessibilityKey: String,
        @JvmField var title: String,
        @JvmField val viewId: Int,
        @JvmField val iconResId: Int,
        @JvmField var contentDescription: String
    ) {
        /** Whether the tab shows its icon beside its label. */
        @JvmField
        var hasIcon = false

        /** The name the tab's page is reported under when it is selected. */
        @JvmField
        var screenName = ""
    }

    /** The tabs, in page order. */
    val items: List<TabItem> = ArrayList(tabs)

    /** Same as [items]. */
    val tabItems: List<TabItem>
        get() = items

    /** The tabs' tags (their fragment class names), in page order. */
    val tags: List<String> = items.map { fragmentClassName(it.viewId) }

    /** Same as [tags]. */
    val tabTags: List<String>
        get() = tags

    /** The fragments made so far, by position. */
    val fragments: MutableMap<Int, Fragment?> = HashMap()

    /** The number of tabs. */
    val count: Int
        get() = items.size

    /** The fragment of the tab at [position], made from its class the first time. */
    fun getFragment(position: Int): Fragment {
        val existing = fragments[position]
        if (existing != null) {
            return existing
        }
        val fragment = context.classLoader.loadClass(tags[position]).getDeclaredConstructor().newInstance() as Fragment
        fragments[position] = fragment
        return fragment
    }

    /** The position of the tab whose tag is [tabId], or -1. */
    fun indexOfTab(tabId: String?): Int = tags.indexOf(tabId)

    /** The position of the tab whose title is [title], or -1. */
    fun indexOfTitle(title: String?): Int = items.indexOfFirst { it.title == title }

    companion object {
        /** The fragment class of the tab whose view has [viewId]. */
        @JvmStatic
        fun fragmentClassName(viewId: Int): String = when (viewId) {
            R.id.home_tab -> "com.symerex.client.connect.mobile.tablet.FeaturedFragment"
            R.id.guide_tab -> "com.symerex.client.connect.mobile.epg.LiveContainerFragment"
            R.id.movies_tab -> "com.symerex.client.connect.mobile.movies.MoviesFragment"
            R.id.shows_tab -> "com.symerex.client.connect.mobile.shows.ShowsFragment"
            R.id.dvr_tab -> "com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment"
            R.id.dvr_recorded_tab -> "com.symerex.client.connect.mobile.recordings.screens.RecordedFragment"
            R.id.dvr_scheduled_tab -> "com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment"
            R.id.dvr_saved_tab -> "com.symerex.client.connect.mobile.recordings.screens.SavedRecordingFragment"
            R.id.dvr_deleted_tab -> "com.symerex.client.connect.mobile.recordings.screens.DeletedRecordingFragment"
            else -> throw IllegalArgumentException("No tab fragment for view id $viewId")
        }
    }
}
