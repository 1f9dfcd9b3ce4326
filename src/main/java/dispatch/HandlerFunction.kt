package dispatch

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a failed request to the value to go on with; kind decides the owner's type. Kind 5: the
 * OTT playback instructions could not be fetched, so the copy in the app's assets is used
 * (OTTDeeplinkHandler.loadPlaybackInstructions, empty when that can't be read).
 */
class HandlerFunction(private val owner: Any, private val kind: Int) : Function<Throwable, Any> {

    override fun apply(error: Throwable): Any {
        return when (kind) {
            5 -> {
                Logger2.getInstance().error("OTTDeeplinkHandler", "Fetching playback instructions failed, using the bundled ones: " + error.message)
                OTTDeeplinkHandler.loadPlaybackInstructions()
            }
            else -> throw error
        }
    }
}
