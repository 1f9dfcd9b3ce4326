package app.content.deeplink

import app.dispatch.ContentListSource.ResolvedItem
import ca.p_2

object ValidTypeFilter : p_2<Any?> {
    /**
     * Keeps only items that DeeplinkTypeMapper gave a known kind, meaning anything but -1.
     */
    override fun test(content: Any?): Boolean =
        (content as ResolvedItem).kind != -1
}
