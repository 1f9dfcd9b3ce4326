package app.dispatch

import com.symerex.client.connect.core.recording.RecordingManager2
import io.reactivex.rxjava3.functions.Action

/**
 * Runs the action that [kind] selects on [target]. 7: the progressive recording load was
 * disposed, so its subscriber stops asking for further pages.
 */
class RunnableDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : Action {

    override fun run() {
        when (kind) {
            7 -> {
                val loader = target as RecordingManager2.ProgressiveRecordingLoader
                // A paused subscriber requests no next page; nothing resumes it after disposal.
                loader.subscriber.paused = true
            }
        }
    }
}
