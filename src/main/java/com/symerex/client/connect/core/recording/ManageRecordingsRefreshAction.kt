/*
 * When run, copies the model's current recording lists into the view model's observable holders,
 * grouped into recorded, deleted and saved states.
 */
package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.functions.Action

class ManageRecordingsRefreshAction(val viewModel: ManageRecordingsViewModel) : Action {

    override fun run() {
        val self = viewModel
        val model = self.model
        val type = ManageRecordingsModel.RecordingType.MOVIES
        // Movies are posted on their own as well as inside RecordedState.
        self.recordedMovies.postValue(model.getRecordings(type))
        // The last flag here is false, while ManageRecordingsRunnable mode 0 posts true. Scheduled
        // state is not refreshed by this action.
        self.recordedState.postValue(
            ManageRecordingsViewModel.RecordedState(
                model.getRecordings(type),
                model.getRecordings(ManageRecordingsModel.RecordingType.EPISODES),
                false
            )
        )
        self.deletedState.postValue(
            ManageRecordingsViewModel.DeletedState(
                model.getRecordings(ManageRecordingsModel.RecordingType.DELETED_MOVIE),
                model.getRecordings(ManageRecordingsModel.RecordingType.DELETED_EPISODES)
            )
        )
        self.savedState.postValue(
            ManageRecordingsViewModel.SavedState(
                model.getRecordings(ManageRecordingsModel.RecordingType.SAVED_MOVIES),
                model.getRecordings(ManageRecordingsModel.RecordingType.SAVED_EPISODES)
            )
        )
    }
}
