package app.velvolix

import com.symerex.client.connect.core.recording.RecordingStatus
import com.symerex.client.connect.tv.RecordingViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer whose kind picks what is done with the value. Kind 23: a recording status update is
 * posted to the RecordingViewModel's live data (updates may arrive off the main thread).
 */
class TaskDispatcher(val target: Any?, val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            23 -> (target as RecordingViewModel).recordingState.postValue(value as RecordingStatus)
        }
    }
}
