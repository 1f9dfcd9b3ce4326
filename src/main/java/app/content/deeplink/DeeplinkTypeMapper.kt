/*
 * Wraps each ContentData in a ResolvedItem with a numeric kind chosen from its ref type and
 * content type.
 */
package app.content.deeplink

import app.dispatch.ContentListSource.ResolvedItem
import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.deeplink.DeeplinkHelper

class DeeplinkTypeMapper(
    val deeplinkHelper: DeeplinkHelper,
) : Function<Any, Any> {

    override fun apply(content: Any): Any {
        val item = content as ContentData
        // The first match wins. A "VOD" ref type in any case gives 1 even for a series, a playable
        // PROGRAM gives 4, and anything unmatched gives -1.
        val type =
            if ("vod".equals(item.refType, ignoreCase = true)) 1
            else if (item.isSeries()) 2
            else if (item.isChannel()) 3
            else if (item.type == ContentData.Type.PROGRAM && ContentDataHelper.isPlayable(item)) 4
            else -1
        return ResolvedItem(type, item)
    }
}
