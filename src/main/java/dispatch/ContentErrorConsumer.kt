package dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the failure of a content fetch; [kind] decides the owner's type. Kind 22: the series of
 * [owner], a resolved OTT episode, could not be fetched, so no recent is stored for it (the
 * success path is app.dispatch.ContentConsumer kind 22).
 */
class ContentErrorConsumer(private val owner: Any, private val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            22 -> {
                val resolved = owner as ContentData
                Logger2.getInstance().error("OTTDeeplinkHandler", "Fetching series " + resolved.seriesId + " for recents failed: " + error.message)
            }
        }
    }
}
