package errors

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs the error of a stream that has nothing else to do on failure; [kind] says which stream.
 * Kind 1: the recordings refresh that a quota downgrade starts when auto-sync is off.
 */
class ErrorConsumer(@JvmField val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            1 -> Logger2.getInstance().error(
                "RecordingsRefreshPolicyHandler",
                "Recordings refresh after a quota downgrade failed: " + error.message
            )
        }
    }
}
