/*
 * A single focus listener whose behaviour is picked by type. Type 0 reacts only when focus is
 * gained: it sets tab 2 on both the RecordingMeterPresenter and the RecordingScheduleGrid payload,
 * then refreshes the holder's tabs. Any other type runs a tab's focus animation through the
 * TabFocusState's shared animator, which tracks at most one focused view, and tells the state's
 * listener about the TabSelection when focus is gained.
 */
package app.recording.ui

import android.view.View
import app.tabs.TabSelection
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout

/**
 * owner, payload and holder are untyped, and each branch casts them to what its type expects, so a
 * mismatched combination throws ClassCastException.
 */
class FocusChangeListener(val owner: Any?, val payload: Any?, val holder: Any?, val type: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (this.type) {
            0 -> {
                val presenter = owner as RecordingMeterPresenter
                if (hasFocus) {
                    // The presenter is updated before onTabSelected; onTabSelected reloads only
                    // when the grid's own tab differs from 2.
                    presenter.selectedTab = 2
                    (payload as RecordingScheduleGrid).onTabSelected(2)
                    presenter.updateTabs(holder as RecordingMeterPresenter.MeterViewHolder)
                }
            }
            else -> {
                val tabState = owner as LinearTabLayout.TabFocusState
                val selection = payload as TabSelection
                val tabView = holder as LinearTabLayout.TabView
                if (tabState.focusAnimated) {
                    val animator = tabState.animator
                    if (animator != null) {
                        val container = tabView.view
                        if (hasFocus) {
                            // Stops the animation on the previously focused tab, so only one tab
                            // animates at a time.
                            if (animator.focusedView != null) animator.focusedView!!.clearAnimation()
                            animator.focusedView = container
                            container.startAnimation(animator.animation)
                        } else {
                            // Clears the shared reference only if this tab still owns it, so a
                            // focus gain that another tab already recorded is kept.
                            if (animator.focusedView == container) animator.focusedView = null
                            container.clearAnimation()
                        }
                    }
                }
                if (hasFocus) {
                    if (tabState.listener != null) tabState.listener!!.onSelected(selection)
                }
            }
        }
    }

}
