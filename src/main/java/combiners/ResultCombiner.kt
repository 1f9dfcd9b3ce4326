package combiners

import app.seekthumb.MediaSource
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Joins a loaded source with what a mapper found for it, chosen by [kind]. Kind 21: content
 * found for the source becomes its resolvedContent; any other result (a playback request)
 * leaves it as it is. The source goes on either way.
 */
class ResultCombiner(private val kind: Int) : BiFunction<MediaSource, Any, MediaSource> {

    override fun apply(source: MediaSource, result: Any): MediaSource = when (kind) {
        21 -> {
            if (result is ContentData) {
                source.resolvedContent = result
            }
            source
        }
        else -> throw IllegalStateException("ResultCombiner has no kind $kind")
    }
}
