package app.epg

/**
 * Loads the filtered guide's programs page by page for FilteredLiveFragment.
 */
class ProgramLoader {

    /** Told when a page starts and finishes loading; the guide shows and clears its loading state. */
    interface Callback {
        fun onLoadStarted()

        fun onLoadCompleted()
    }
}
