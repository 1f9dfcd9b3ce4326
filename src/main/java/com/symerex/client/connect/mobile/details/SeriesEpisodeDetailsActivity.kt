package com.symerex.client.connect.mobile.details

import app.loginalert.ErrorListener
import app.navigation.ContentNavigator
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BaseActivity

/**
 * The phone's series and episode details screen: a season strip, and the episodes of the season
 * chosen as tiles.
 */
open class SeriesEpisodeDetailsActivity : BaseActivity() {

    /** The season item last chosen on the season strip; null before one is, or past its end. */
    @JvmField
    var selectedSeason: Any? = null

    override fun getScreenName() = "Series Details"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        // The details are loaded once per screen; a refresh broadcast changes nothing here.
    }

    /** The user acted on [content]: action 2 (an episode tile's click) opens it. */
    open fun onAction(action: Int, content: ContentData?) {
        if (action == 2 && content != null) {
            ContentNavigator.openContent(this, content, null)
        }
    }

    /** An item of one of the screen's lists was chosen: kind 3 is a season of the season strip. */
    open fun onItemSelected(kind: Int, item: Any?) {
        if (kind == 3) {
            selectedSeason = item
        }
    }
}
