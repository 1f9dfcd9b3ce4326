package app.dispatch

import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ClientUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes in one loaded content item; [kind] selects what is done with it. 22 stores the fetched
 * series as a recent at the resume position of [target], the resolved OTT item. 25 records the
 * item in [target], a map keyed the way DetailsMapper(6) keys items for distinct().
 */
class ContentConsumer(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            22 -> {
                val resolved = target as ContentData
                val series = value as ContentData
                // The recent is the series item, resumed where the resolved item was left.
                RecentsManager.addRecents(arrayListOf(ClientUtils.buildRecentsItem(series, resolved.resumePosition)))
            }
            else -> {
                val contentDataMap = target as HashMap<String, ContentData>
                val content = value as ContentData
                // The recording's program id is preferred over the item's own id.
                val recording = content.recording
                val key = if (recording != null) recording.program_id else content.id
                contentDataMap[key] = content
            }
        }
    }
}
