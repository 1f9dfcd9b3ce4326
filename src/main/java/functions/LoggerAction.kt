package functions

import android.util.TimingLogger
import io.reactivex.rxjava3.functions.Action

/**
 * Marks a step of a playback request on its timing logger (none without a logger). Kind 19: the
 * running player has stopped, after MediaSession asked it to before a restart.
 */
class LoggerAction(val logger: TimingLogger?, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            19 -> logger?.addSplit("existing playback stopped")
        }
    }
}
