package app.navigation

/** Opens the screen an action button leads to, on the back stack when [addToBackStack] is set. */
fun interface ActionNavigator {
    fun navigate(destination: ActionDestination, addToBackStack: Boolean)
}
