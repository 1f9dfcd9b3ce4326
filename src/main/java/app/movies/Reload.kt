package app.movies

import app.loginalert.ErrorListener

/**
 * The "Try again" of the movie details error dialog: retry loads the details again; cancelling
 * the dialog leaves the screen when a navigator shows it.
 */
class Reload(@JvmField val fragment: MovieDetailsFragment) : ErrorListener.RetryCallback {

    override fun onRetry() {
        fragment.reloadContent()
    }

    override fun onCancel() {
        fragment.navigator?.popFragment(true)
    }
}
