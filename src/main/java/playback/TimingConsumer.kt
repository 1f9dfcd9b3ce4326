package playback

import android.util.TimingLogger
import io.reactivex.rxjava3.functions.Consumer

/**
 * Marks a step of a playback request on its timing logger as an item passes (nothing without a
 * logger); [kind] names the step. Kind 2: the recording of a catch-up or start-over program was
 * looked up (SwitchMapper kind 13).
 */
class TimingConsumer(val logger: TimingLogger?, val kind: Int) : Consumer<Any> {
    override fun accept(item: Any) {
        when (kind) {
            2 -> logger?.addSplit("catchup recording fetched")
        }
    }
}
