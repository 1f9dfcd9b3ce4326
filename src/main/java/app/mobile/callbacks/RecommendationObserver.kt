package app.mobile.callbacks

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.lifecycle.Observer
import app.movie.DataResult
import app.movies.MovieDetailsFragment
import app.tv.rows.TitledRowItem
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.tv.R
import rows.EpisodeItemPresenter
import rows.RowOptions

/**
 * Kind 2: a movie details screen's recommendations arrived ([target] is the MovieDetailsFragment,
 * the value its view model's result). A successful, non-empty result adds a titled row of the
 * recommended titles below the movie; anything else adds nothing.
 */
class RecommendationObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val fragment = target as MovieDetailsFragment
        val result = value as DataResult<*>? ?: return
        val items = result.data as List<*>?
        if (result.status != DataRequestStatus.SUCCESS || items.isNullOrEmpty()) {
            return
        }
        val options = RowOptions(2)
        options.recordingHelper = fragment.recordingHelper
        val adapter = ArrayObjectAdapter(EpisodeItemPresenter(options))
        adapter.addAll(0, items)
        val header = HeaderItem(AppManager.clientDictionary.getString(R.string.details_related_content))
        fragment.rowsAdapter3.add(TitledRowItem(header, adapter))
    }
}
