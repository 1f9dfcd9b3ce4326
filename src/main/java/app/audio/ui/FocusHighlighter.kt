/*
 * Focus listener with two modes. Kind 0 sets a TrackViewHolder's icon activated while it has
 * focus. Other kinds push the focus state into a FocusAnimator and refresh it, and on losing focus
 * they also clear its pending and active flags.
 */
package app.audio.ui

import android.view.View
import app.animation2.FocusAnimator
import app.audio.ui.AudioTrackView.TrackViewHolder

class FocusHighlighter(val target: Any?, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) { 0 -> {
            val holder = target as TrackViewHolder
            holder.icon.isActivated = hasFocus
        } else -> {
            val focusAnimator = target as FocusAnimator
            focusAnimator.focused = hasFocus
            focusAnimator.refresh()
            if (!hasFocus) {
                focusAnimator.setPending(false)
                focusAnimator.isActive = false
            }
        } }
    }
}
