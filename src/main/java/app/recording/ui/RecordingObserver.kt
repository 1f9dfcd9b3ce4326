/*
 * A lifecycle observer of ManageRecordingsFragment2 whose reaction is picked by type. Type 0 takes
 * a RecordingsSnapshot, stores it in the filter and marks the first adapter row as changed. If tab
 * 3 or 4 is selected, it also adds a usage row built from recording counts and the snapshot's
 * summary. Any other type reloads tab 3 when that tab is selected.
 */
package app.recording.ui

import androidx.lifecycle.Observer
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.getScheduledRecordings
import com.symerex.client.connect.mobile.recordings.RecordingsSnapshot
import com.symerex.client.rest.data.RecordingUsageSummary

class RecordingObserver(val target: ManageRecordingsFragment2, val type: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (type) {
            0 -> {
                val tabModel = value as RecordingsSnapshot
                target.recordingFilter.tabModel = tabModel
                target.rowsAdapter.notifyArrayItemRangeChanged(0, 1)
                val selectedTab = target.recordingFilter.selectedTab
                val summary: RecordingUsageSummary? = tabModel.usageSummary
                if (selectedTab == 3) {
                    val state = target.viewModel.scheduledState.value
                    // Tab 3 counts the scheduled recordings in the view model's current scheduled
                    // state.
                    target.addRecordingRow(8, RecordingUtils.formatScheduledUsage(RecordingUtils.getScheduledRecordings(state).size, summary))
                } else if (selectedTab == 4) {
                    val movies = RecordingManager.storage.getRecordingCount("movies")
                    // Tab 4 adds the tv and movies counts; for example, 12 tv and 3 movies pass
                    // 15.
                    val limit: String = RecordingUtils.formatRecordedUsage(RecordingManager.storage.getRecordingCount("tv") + movies, summary)
                    // The row kind is 8 when the batch delete flag is off and 0 when it is on.
                    // Tabs other than 3 and 4 add no row.
                    target.addRecordingRow(if (!AppManager.clientConfig.isEnabled("recording_batch_delete_api_supported")) 8 else 0, limit)
                }
            }
            else -> {
                if (target.recordingFilter.selectedTab == 3) {
                    target.loadRecordings(3)
                }
            }
        }
    }
}
