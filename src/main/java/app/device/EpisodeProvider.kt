package app.device

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * An error consumer chosen by [kind]. Kind 20 (AlertPoller's poll): logs a failed EAS alert poll,
 * before the poll's error is dropped and the ticker goes on.
 */
class EpisodeProvider(@JvmField val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            else -> Logger2.getInstance().error("EASAlertListener", "could not poll alerts: {}", value as Throwable)
        }
    }
}
