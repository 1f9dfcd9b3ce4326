package consumers

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * An error handler that only logs; [kind] says whose error. Kind 5: the media URL refresh that
 * follows a channel list update failed.
 */
class ConsumerCallback(@JvmField val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.getInstance().error("MediaUrlLoader", "Error while updating media urls: {}", error)
    }
}
