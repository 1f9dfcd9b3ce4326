package app.recording.ui

import android.view.View

/**
 * Focus listener of the recordings meter's fourth tab: gaining focus selects tab 4 (the grid reloads
 * only when the tab changed) and redraws the tabs. Losing focus does nothing.
 */
class FourthTabFocusListener(
    private val presenter: RecordingMeterPresenter,
    private val grid: RecordingScheduleGrid,
    private val holder: RecordingMeterPresenter.MeterViewHolder,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            presenter.selectedTab = 4
            grid.onTabSelected(4)
            presenter.updateTabs(holder)
        }
    }
}
