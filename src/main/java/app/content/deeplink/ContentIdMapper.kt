/*
 * RxJava mapper from a ContentData to its id; input of any other type fails the cast.
 */
package app.content.deeplink

import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.datasources.ContentData

object ContentIdMapper : Function<Any, Any> {
    override fun apply(content: Any): Any {
        return (content as ContentData).id
    }
}
