package navigation

/** The navigation between the series recording option screens. */
interface SeriesNavigator {

    /** What an option screen asks of the screens around it. */
    interface SeriesNavigatorCallbacks {
        /** Leaves the option screen for the one it was opened from. */
        fun navigateBack()
    }
}
