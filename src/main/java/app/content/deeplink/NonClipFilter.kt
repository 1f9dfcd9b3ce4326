package app.content.deeplink

import ca.p_2
import com.symerex.client.connect.core.datasources.ContentData

object NonClipFilter : p_2<Any?> {
    override fun test(content: Any?): Boolean {
        val item = content as ContentData
        // Drops only items whose mediaType is exactly "clip". The comparison is case-sensitive.
        return item.mediaType != "clip"
    }
}
