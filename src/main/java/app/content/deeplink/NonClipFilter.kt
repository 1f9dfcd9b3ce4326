package app.content.deeplink

import io.reactivex.rxjava3.functions.Predicate
import com.symerex.client.connect.core.datasources.ContentData

object NonClipFilter : Predicate<Any> {
    override fun test(content: Any): Boolean {
        val item = content as ContentData
        // Drops only items whose mediaType is exactly "clip". The comparison is case-sensitive.
        return item.mediaType != "clip"
    }
}
