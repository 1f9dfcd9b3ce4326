package com.symerex.client.connect.tv

import android.view.KeyEvent

/**
 * The TV screen host as the screens it shows reach it: its progress bar, the screen name it
 * reports, and the key events it handles.
 */
interface UiActionHandler {
    fun showProgressBar()

    fun hideProgress()

    /** Shows the progress bar and keeps key events from the screens until hideProgressAndClearScreenOn. */
    fun showProgressAndKeepScreenOn()

    /** Hides the progress bar and ends what showProgressAndKeepScreenOn set. */
    fun hideProgressAndClearScreenOn()

    fun reportScreenName(screenName: String?)

    /** Called by a screen when it resumes: the host reports the screen now shown. */
    fun onScreenResumed()

    /** Handles the key event as if the user had pressed the key. */
    fun dispatchKeyEvent(event: KeyEvent?)

    /**
     * Puts the host back in its plain state when the viewer leaves a screen with Back: ends the
     * progress bar and the key hold that the screen may have set ([hideProgressAndClearScreenOn]).
     */
    fun reset() {
        hideProgressAndClearScreenOn()
    }
}
