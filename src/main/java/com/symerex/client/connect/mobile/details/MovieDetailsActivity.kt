package com.symerex.client.connect.mobile.details

import app.loginalert.ErrorListener
import com.symerex.client.connect.mobile.BaseActivity

/** The phone's movie details screen; closed when its parental PIN prompt is dismissed unanswered. */
open class MovieDetailsActivity : BaseActivity() {

    override fun getScreenName() = "Movie Details"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        // The details are loaded once per screen; a refresh broadcast changes nothing here.
    }
}
