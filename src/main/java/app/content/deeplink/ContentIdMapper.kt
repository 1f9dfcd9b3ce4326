package app.content.deeplink

import ca.o_2
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Maps a ContentData to its id. Any other input throws ClassCastException.
 */
object ContentIdMapper : o_2<Any?, Any?> {
    override fun apply(content: Any?): Any? {
        return (content as ContentData).id
    }
}
