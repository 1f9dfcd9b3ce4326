package recordlist

import app.loginalert.ErrorListener
import app.ui.recording.SeriesRecordingDetailsFragment

/** The retry of a failed recordings refresh: retry loads the series' details again; cancel leaves them. */
class RetryRefreshListener(@JvmField val fragment: SeriesRecordingDetailsFragment) : ErrorListener.RetryCallback {

    override fun onRetry() {
        fragment.loadSeriesDetails()
    }

    override fun onCancel() {
    }
}
