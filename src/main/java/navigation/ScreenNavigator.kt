package navigation

/** Opens screens over the current one and closes the current one. */
interface ScreenNavigator {

    /** Opens [screen] (a fragment, or the state of the screen to show); [addToBackStack] keeps the current one under it. */
    fun open(screen: Any, addToBackStack: Boolean)

    /** Closes the current screen. */
    fun close(animate: Boolean)
}
