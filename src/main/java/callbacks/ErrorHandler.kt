package callbacks

import com.symerex.client.connect.core.log.Logger2
import harmonic.playback.HarmonicPlaybackSession
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error side of a playback session's asynchronous step; [kind] says which step, [target] is
 * the session and [arg] what the step was for.
 *
 * Kind 10: the Harmonic ad tracker's session init of a [HarmonicPlaybackSession] failed for the
 * tracker id [arg]. It is logged and reported as the error an empty manifest URL from the same
 * init gives, so the session's error and fallback handling runs instead of playback waiting for a
 * tracker that never comes.
 */
class ErrorHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val arg: Any?,
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            10 -> {
                val session = target as HarmonicPlaybackSession
                Logger2.get().error("j", "Failed to prepare Harmonic ad tracker for $arg: ${error.message}")
                session.reportError(2147549184L, "Harmonic SDK Init Session failed: ${error.message}", "", true)
            }
        }
    }
}
