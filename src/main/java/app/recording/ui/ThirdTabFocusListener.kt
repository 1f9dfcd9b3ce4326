package app.recording.ui

import android.view.View

/**
 * Focus listener of the recordings meter's third tab: gaining focus selects tab 3 (the grid reloads
 * only when the tab changed) and redraws the tabs. Losing focus does nothing.
 */
class ThirdTabFocusListener(
    private val presenter: RecordingMeterPresenter,
    private val grid: RecordingScheduleGrid,
    private val holder: RecordingMeterPresenter.MeterViewHolder,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            presenter.selectedTab = 3
            grid.onTabSelected(3)
            presenter.updateTabs(holder)
        }
    }
}
