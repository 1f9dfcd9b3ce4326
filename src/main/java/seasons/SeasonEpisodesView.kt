package seasons

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** The episodes of one season with a loading view shown while they load. */
class SeasonEpisodesView(context: Context) : FrameLayout(context) {
    var loadingView: View? = null

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }
}
