package tvrecordings

import app.tv.mainnav.BaseProfileFragment

/** The TV recordings screen: its list reloads after an action on recordings succeeds. */
class RecordingsScreen : BaseProfileFragment() {
    lateinit var recordingsAdapter: RecordingsAdapter

    /** The selection mode of the list; finished when the action on the selection starts. */
    lateinit var actionMode: androidx.appcompat.view.ActionMode

    /** The list's state; selectedItems holds the recordings the viewer selected. */
    lateinit var viewModel: com.symerex.client.connect.core.recording.ManageRecordingsViewModel

    /** Runs an action on recordings and reports to the callback. */
    lateinit var rowHelper: com.symerex.client.connect.mobile.recordings.RecordingActionHandler

    /** The list of recordings the screen shows. */
    interface RecordingsAdapter {
        fun reload()
    }
}
