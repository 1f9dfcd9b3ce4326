package com.symerex.client.connect.tv

/**
 * The TV screens' navigation as a screen that closes itself sees it: [dismiss] takes the top
 * screen off the stack, [refresh] shows the screens again.
 */
class TvNavigator(val navigator: UiFragmentNavigator) {

    /** Pops the top screen; whether one was popped. */
    fun dismiss(async: Boolean): Boolean = navigator.popFragment(async)

    /** Closes the screen on top (the same as [dismiss]). */
    fun close(async: Boolean) {
        dismiss(async)
    }

    /** Shows the screens again (immediately or not, animated or not). */
    fun refresh(immediate: Boolean, animate: Boolean) {
        navigator.showUi(immediate, animate)
    }
}
