package app.player

import android.widget.TextView

/**
 * The player's info overlay. Its [statusLabel] shows the playback status that [stateTracker]
 * keeps; in mode 1 the label is shown (and announced), otherwise hidden.
 */
class PlayerInfoOverlay(val statusLabel: TextView, val stateTracker: StateTracker) {

    /** Shows the tracker's status text in the label. */
    fun refresh() {
        statusLabel.text = stateTracker.statusText
    }

    /** The overlay's state: its mode and the status text shown for it. */
    class StateTracker {
        private var mode = 0
        var statusText: String? = null

        fun getMode(): Int = mode

        fun setMode(mode: Int) {
            this.mode = mode
        }
    }
}
