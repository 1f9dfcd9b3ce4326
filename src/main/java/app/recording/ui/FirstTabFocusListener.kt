package app.recording.ui

import android.view.View

/**
 * Focus listener of the recordings meter's first tab: gaining focus selects tab 1 (the grid reloads
 * only when the tab changed) and redraws the tabs. Losing focus does nothing.
 */
class FirstTabFocusListener(
    private val presenter: RecordingMeterPresenter,
    private val grid: RecordingScheduleGrid,
    private val holder: RecordingMeterPresenter.MeterViewHolder,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            presenter.selectedTab = 1
            grid.onTabSelected(1)
            presenter.updateTabs(holder)
        }
    }
}
