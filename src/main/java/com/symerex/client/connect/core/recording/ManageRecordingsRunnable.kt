/*
 * One Action class does one of four jobs, chosen by mode, and casts source to the type that job
 * expects. A source of the wrong type for its mode throws ClassCastException when run. Mode 0
 * marks loading complete and publishes every recording group. Mode 1 pauses the model's recording
 * source. Mode 2 marks a status source completed. Any other mode restarts polling in the refresh
 * policy handler.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.functions.Action

class ManageRecordingsRunnable(val source: Any, val mode: Int) : Action {

    override fun run() {
        when (this.mode) {
            // Loading is marked COMPLETE before the groups are posted. Unlike the refresh action,
            // this also posts the scheduled groups, and it posts the recorded flag as true.
            0 -> {
                val self = this.source as ManageRecordingsViewModel
                self.loadingStatus.postValue(LoadingStatus.COMPLETE)
                val model = self.model
                self.recordedState.postValue(ManageRecordingsViewModel.RecordedState(
                    model.getRecordings(ManageRecordingsModel.RecordingType.MOVIES),
                    model.getRecordings(ManageRecordingsModel.RecordingType.EPISODES), true))
                self.scheduledState.postValue(ManageRecordingsViewModel.ScheduledState(
                    model.getRecordings(ManageRecordingsModel.RecordingType.SCHEDULED_MOVIE),
                    model.getRecordings(ManageRecordingsModel.RecordingType.SCHEDULED_SERIES),
                    model.getRecordings(ManageRecordingsModel.RecordingType.SCHEDULED_EPISODES)))
                self.deletedState.postValue(ManageRecordingsViewModel.DeletedState(
                    model.getRecordings(ManageRecordingsModel.RecordingType.DELETED_MOVIE),
                    model.getRecordings(ManageRecordingsModel.RecordingType.DELETED_EPISODES)))
                self.savedState.postValue(ManageRecordingsViewModel.SavedState(
                    model.getRecordings(ManageRecordingsModel.RecordingType.SAVED_MOVIES),
                    model.getRecordings(ManageRecordingsModel.RecordingType.SAVED_EPISODES)))

            }
            1 -> {
                val self = this.source as ManageRecordingsModel

                self.recordingSource.pause()
            }
            2 -> {
                val self = this.source as RecordingStatusSource
                // This is the same literal that RecordingRepositoryImpl writes to its state after
                // a successful start.
                self.status = "completed"
            }
            else -> {
                val self = this.source as RecordingsRefreshPolicyHandler
                // The refresh time is stamped first. Any existing polling subscription is then
                // disposed before startPolling, so the old subscription does not keep running
                // beside the new one. The ?. skips disposal when no subscription exists.
                self.lastRefreshTime = TimeUtils.currentTime()
                self.pollingSubscription?.dispose()
                self.startPolling()

            }
        }
    }
}
