package app.core

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error end of a stream that has nothing to recover: the error is logged; [kind] says whose
 * stream it is. Kind 6: the inline player's playback.
 */
class LogErrorConsumer(private val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger2.getInstance().error("InlinePlayerController", "Inline playback failed: {}", error.message)
    }
}
