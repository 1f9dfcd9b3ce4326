package moviedetails

import app.navigation.ContentNavigator
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import sections.Section

/**
 * Fills the phone's movie details screen: its related content comes back as a section row of
 * [activity], and an item picked there opens (plays) that content.
 */
class MovieDetailsPresenter(@JvmField val activity: MovieDetailsActivity) {

    init {
        activity.contentClickListener = Section.ItemClickListener { item ->
            if (item is ContentData) {
                ContentNavigator.openContent(activity, item, null)
            }
        }
    }
}
