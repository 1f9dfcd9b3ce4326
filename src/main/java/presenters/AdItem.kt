package presenters

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.details.DetailsFragment
import app.seasons.SeasonSummary
import com.symerex.client.connect.tv.R
import localization.ClientDictionary
import series.SeriesCallback

/**
 * Presenter of the season filter row on the series details screen: one focusable label per
 * season, "Season" and the season's title, the selected season shown as activated.
 */
class AdItem : Presenter() {

    /** The strings of the labels. */
    lateinit var serverDictionary: ClientDictionary

    /** The screen that hears clicks and keys of the row. */
    var seasonCallback: SeriesCallback? = null

    /** The screen whose rows show the selected season's episodes. */
    var seasonSource: DetailsView? = null

    /** The screen the row stands on. */
    var pageHost: DetailsFragment? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val label = TextView(parent.context)
        label.isFocusable = true
        label.isFocusableInTouchMode = true
        return ViewHolder(label)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val season = item as SeasonSummary
        val label = viewHolder.view as TextView
        label.text = serverDictionary.getString(R.string.season_label) + " " + season.title
        label.isActivated = season.selected
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as TextView).text = null
    }
}
