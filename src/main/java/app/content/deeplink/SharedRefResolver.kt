/*
 * RxJava mapper that passes items whose ref type is exactly "shared_ref" to
 * DeeplinkHelper.resolveSharedRef. Every other item is wrapped as a single Success emission.
 */
package app.content.deeplink

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.deeplink.DeeplinkHelper
import com.symerex.client.connect.core.util.Result2

class SharedRefResolver(
    val deeplinkHelper: DeeplinkHelper,
) : Function<Any, Any> {

    override fun apply(content: Any): Any {
        val item = content as ContentData
        return if (item.refType == "shared_ref") deeplinkHelper.resolveSharedRef(item)
        else Observable.just(Result2.Success(item))
    }
}
