package app.audio.ui

import android.view.View
import app.audio.ui.AudioTrackView.TrackViewHolder

/**
 * Same as FocusHighlighter kind 0: the icon's activated state mirrors focus.
 */
class HighlightFocusListener(val holder: TrackViewHolder) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Highlight the icon when the text has focus
        holder.icon.isActivated = hasFocus
    }
}
