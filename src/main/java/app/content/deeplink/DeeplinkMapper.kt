/*
 * RxJava mapper that resolves a ContentData through DeeplinkHelper.resolveItem with the stored
 * helper. Kind 0 and every other kind make the same call.
 */
package app.content.deeplink

import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.deeplink.DeeplinkHelper

class DeeplinkMapper(
    val deeplinkHelper: DeeplinkHelper,
    val kind: Int,
) : Function<Any, Any> {

    override fun apply(content: Any): Any =
        when (kind) { 0 -> DeeplinkHelper.resolveItem(deeplinkHelper, content as ContentData) else -> DeeplinkHelper.resolveItem(deeplinkHelper, content as ContentData) }
}
