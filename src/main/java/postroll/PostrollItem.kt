package postroll

import com.symerex.client.connect.core.datasources.ContentData

/**
 * One entry of the postroll screen: a content offered once playback ends. Its action reports
 * back through the adapter's status callback; once that succeeds the entry is [dismissed].
 */
class PostrollItem(@JvmField val content: ContentData) {
    @JvmField
    var dismissed = false
}
