package com.symerex.client.connect.mobile.recordings

import app.loginalert.ErrorListener
import com.symerex.client.connect.mobile.BaseActivity

/**
 * Shows all the recordings of one row. A recording's status change while it is open flags it to
 * reload its list ([shouldRefresh]).
 */
open class RecordingsSeeAllActivity : BaseActivity() {
    /** The list must be loaded again, as a recording changed. */
    @JvmField
    var shouldRefresh: Boolean = false

    override fun getScreenName() = "Recordings See All"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        shouldRefresh = true
    }
}
