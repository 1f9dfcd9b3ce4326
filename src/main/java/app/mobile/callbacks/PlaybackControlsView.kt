package app.mobile.callbacks

import app.controls.ControlsView

/**
 * Adds skip-button visibility control to ControlsView for mobile playback.
 */
interface PlaybackControlsView : ControlsView {
    /**
     * Shows or hides the skip forward button.
     *
     */
    fun setFastForwardBtnVisibility(visible: Boolean)

    /**
     * Shows or hides the skip back button.
     *
     */
    fun setRewindBtnVisibility(visible: Boolean)
}
