package tvplayback

import com.symerex.client.connect.tv.ResumeHelper
import io.reactivex.rxjava3.functions.Action

/**
 * Runs the end step of a media resume task that [kind] selects. 14: the channel's program lookup
 * has ended (either way): the progress bar and the kept-on screen that the lookup began with are cleared.
 */
class TaskAction(@JvmField val resumer: ResumeHelper, @JvmField val kind: Int) : Action {

    override fun run() {
        when (kind) {
            14 -> resumer.host.hideProgressAndClearScreenOn()
        }
    }
}
