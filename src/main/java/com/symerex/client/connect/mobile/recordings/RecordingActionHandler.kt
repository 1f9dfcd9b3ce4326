package com.symerex.client.connect.mobile.recordings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingViewCallbacks
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.functions.Action

/**
 * The phone's recording actions, run for a recordings screen ([callbacks]): the core actions
 * through a [MobileRecordingController], and the permanent deletion of deleted recordings.
 */
class RecordingActionHandler(activity: FragmentActivity, private val callbacks: RecordingViewCallbacks) :
    com.symerex.client.connect.core.recording.RecordingActionHandler() {

    init {
        presenter = MobileRecordingController(activity, callbacks)
    }

    /** Permanently deletes [contents]; [callback] hears the outcome. Nothing to delete ends the action unchanged. */
    fun performAction(contents: List<ContentData>, callback: RecordingStatusCallback) {
        val programIds = contents.mapNotNull { it.getProgramId() }
        if (programIds.isEmpty()) {
            RecordingController.cancelAction(callback)
            return
        }
        callbacks.showProgress()
        checkRecordingStates(programIds, callback)
    }

    /**
     * Asks to confirm, then permanently deletes every deleted recording the screen lists (the
     * deleted state of the manage-recordings model it shares with its parent screen). The list
     * reloads once the deletion succeeded.
     */
    fun permanentDeleteAll() {
        val fragment = callbacks as? Fragment ?: return
        val viewModel = ViewModelProvider(fragment.requireParentFragment()).get(ManageRecordingsViewModel::class.java)
        val state = viewModel.deletedState.value
        val contents = if (state != null) state.movies + state.episodes else emptyList()
        val callback = RecordingStatusCallback { _, _, success ->
            callbacks.hideProgress()
            if (success) {
                viewModel.refresh()
            }
        }
        val controller = presenter ?: return
        controller.confirmAction(
            controller.strings.getString(R.string.recordings_permanent_delete_all_title),
            R.string.yesText,
            Action { performAction(contents, callback) },
            callback
        )
    }
}
