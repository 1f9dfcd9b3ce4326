package results

import com.symerex.client.connect.core.datasources.ContentData

/** One page of a content search's results. */
class ContentPage(@JvmField val items: List<ContentData>)
