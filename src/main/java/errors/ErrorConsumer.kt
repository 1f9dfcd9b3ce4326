package errors

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingsLoadErrorLogger
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs the error of a stream that has nothing else to do on failure; [kind] says which stream.
 * Kind 12: the content stream of a details screen (DetailsBaseFragment), whose rows are then not
 * built.
 * Kind 1: the recordings refresh that a quota downgrade starts when auto-sync is off (the first
 * commit's RecordingsLoadErrorLogger).
 * Kind 2: the lookup of the program on air on the channel of a live item launched in its provider's
 * app (OTTDeeplinkHandler), whose recent is then not stored.
 * Kind 4: the load of shared ref details (SharedRefDetailsDataSource); the error still reaches the
 * subscriber.
 * Kind 10: the background load of an empty guide row's slots (MapperFunction kind 2).
 */
class ErrorConsumer(@JvmField val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            12 -> Logger2.getInstance().error(
                "DetailsBaseFragment",
                "Loading the details content failed: " + error.message
            )
            1 -> RecordingsLoadErrorLogger.accept(error)
            2 -> Logger2.getInstance().error(
                "OTTDeeplinkHandler",
                "Program lookup for the OTT recent failed: " + error.message
            )
            4 -> Logger2.getInstance().error(
                "SharedRefDetailsDataSource",
                "Loading the shared ref details failed: " + error.message
            )
            10 -> Logger2.getInstance().error(
                "MapperFunction",
                "Loading the guide row's slots failed: " + error.message
            )
        }
    }
}
