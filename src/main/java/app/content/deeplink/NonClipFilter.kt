/*
 * RxJava predicate over ContentData elements. Input of another type fails the cast instead of
 * returning false.
 */
package app.content.deeplink

import io.reactivex.rxjava3.functions.Predicate
import com.symerex.client.connect.core.datasources.ContentData

object NonClipFilter : Predicate<Any> {
    override fun test(content: Any): Boolean {
        val item = content as ContentData
        // Drops only clips.
        return item.contentType != ContentData.ContentType.CLIP
    }
}
