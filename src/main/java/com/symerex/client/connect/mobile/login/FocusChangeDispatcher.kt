/*
 * Routes one View.OnFocusChangeListener callback to one of several screens. The integer kind given
 * at construction picks the behavior and decides which type target is cast to. Kinds 0 to 4 each
 * have their own branch, and every other value is treated as a multi-view holder.
 */
package com.symerex.client.connect.mobile.login

import android.view.View
import com.symerex.client.connect.mobile.R
import android.widget.EditText
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import com.symerex.client.connect.tv.multiview.MultiViewFragment
import com.symerex.client.connect.tv.multiview.MultiViewHolder
import com.symerex.client.connect.tv.settings.SettingsFragment
import app.search.ClickDispatcher
import movies.MovieInfoAction
import movies.MovieInfoView

/** Forwards focus changes to one of several targets, chosen by [kind]. */
class FocusChangeDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Each branch casts target without a check, so a kind paired with a target of another type
        // throws ClassCastException on the first focus change.
        when(kind) {
            0 -> LoginView.onFieldFocusChange(target as EditText, view, hasFocus)
            1 -> {
                val settingsFragment = target as SettingsFragment
                if (hasFocus) {
                    // Only a focus gain scrolls: the settings scroll view moves vertically to the
                    // focused view's top offset within its parent, and focus loss does nothing.
                    settingsFragment.binding.scrollView.smoothScrollTo(0, view.top)
                }
            }
            2 -> {
                val fragment: LiveCatchupFragment = target as LiveCatchupFragment
                if (fragment.isVisible && hasFocus) {
                    fragment.showFilterPanel()
                    // The overlay button's click listener is replaced on each qualifying focus
                    // gain, so repeated gains still leave a single listener set.
                    fragment.overlayButton.setOnClickListener(ClickDispatcher(fragment, 14))
                }
            }
            3 -> {
                (target as TransitionOverlayLayout).localChannelsButtonHint.visibility = if (!hasFocus) View.INVISIBLE else View.VISIBLE
            }
            4 -> {
                target as MovieInfoView
                // This branch reads the view's current focus state. Visibility 0 is View.VISIBLE,
                // and the posted action runs 5000 ms later.
                if (view.hasFocus()) {
                    if (target.castingLabel.visibility == 0) {
                        target.castingLabel.setTextSize(target.resources.getDimension(R.dimen.movie_casting_text_size))
                        target.castingLabel.setImportantForAccessibility(1)
                        view.postDelayed(MovieInfoAction(target, 0), 5000)
                    }
                } else {
                    target.castingLabel.setTextSize(target.resources.getDimension(R.dimen.casting_text_size))
                }
            }
            else -> {
                // Negative kinds and kinds of 5 or more all arrive here.
                val h = target as MultiViewHolder
                if (hasFocus) {
                    h.binding.content.container.setVisibility(0)
                    h.binding.content.container.setAlpha(1.0f)
                    h.onFocusGained()
                } else if (!MultiViewFragment.State.keepOverlayVisible) {
                    h.binding.content.container.setVisibility(8)
                }
                h.setFocused(hasFocus)
            }
        }
    }
}
