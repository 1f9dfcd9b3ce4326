package com.symerex.client.connect.mobile.recordings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel

/**
 * A list of the phone's recordings inside the manage-recordings screen, sharing that screen's
 * [ManageRecordingsViewModel]. After a recording action it either clears the selection and loads
 * the recordings again, or, when nothing changed, ends the refresh it showed.
 */
class RecordingsListFragment : Fragment() {

    /** Shared with the parent screen, so every list shows the same load of the recordings. */
    val viewModel: ManageRecordingsViewModel
        get() = ViewModelProvider(requireParentFragment()).get(ManageRecordingsViewModel::class.java)

    /** Leaves no recording selected. */
    fun clearSelection() {
        viewModel.selectedItems.value = emptyList()
    }

    /** Loads the recordings again; every list of the screen is posted anew. */
    fun reloadRecordings() {
        viewModel.refresh()
    }

    /** Ends the refresh shown: the lists stay as they are. */
    fun cancelRefresh() {
        viewModel.loadingStatus.value = LoadingStatus.COMPLETE
    }
}
