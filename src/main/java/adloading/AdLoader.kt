package adloading

import java.io.IOException

/**
 * Loads an ad and keeps its load state. A load error (a timeout comes in as an IOException) is
 * kept, and updateState then moves the loader on from loading.
 */
class AdLoader {

    enum class State { IDLE, LOADING, LOADED, FAILED }

    var state: State = State.IDLE
        private set

    var loadError: IOException? = null
        private set

    /** Keeps the error of the current load. */
    fun handleLoadError(error: IOException) {
        loadError = error
    }

    /** A load that has an error has failed; one without an error stays as it is. */
    fun updateState() {
        if (loadError != null) {
            state = State.FAILED
        }
    }
}
