package postroll

import com.symerex.client.connect.core.datasources.ContentData

/** What the postroll screen shows: the content that just ended and the entries offered after it. */
class PostrollData(
    @JvmField val content: ContentData?,
    @JvmField val items: List<PostrollItem>
)
