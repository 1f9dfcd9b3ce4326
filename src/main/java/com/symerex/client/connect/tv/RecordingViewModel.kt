package com.symerex.client.connect.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatus
import app.velvolix.TaskDispatcher
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The recordingManager argument defaults to the app's recording manager.
 */
class RecordingViewModel(
        recordingManager: RecordingManager = RecordingManager
) : ViewModel() {
    val recordingState: MutableLiveData<RecordingStatus> = MutableLiveData()
    private var recordingSubscription: Disposable? = null

    init {
        recordingSubscription?.dispose()

        // Listen for recording status updates for the lifetime of this view model
        recordingSubscription =
            RecordingManager.statusUpdates.subscribe(TaskDispatcher(this, 23))
    }

    /**
     * Ends the status-updates subscription so the dispatcher stops receiving updates once this
     * view model is cleared.
     */
    override fun onCleared() {
        recordingSubscription?.dispose()
        recordingSubscription = null
        super.onCleared()
    }
}
