package app.recording.ui

import android.view.View

/**
 * Focus listener of the recordings meter's profile and action rows (kind 0): when one of them
 * gains focus the tabs are redrawn, so the selected tab stays marked while focus is above or below
 * the tab strip.
 */
class RowFocusListener(
    private val presenter: RecordingMeterPresenter,
    private val holder: RecordingMeterPresenter.MeterViewHolder,
    private val kind: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (kind == 0 && hasFocus) {
            presenter.updateTabs(holder)
        }
    }
}
