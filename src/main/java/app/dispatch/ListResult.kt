package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData

/** A loaded list of content (a series' episodes), which the steps after the load may sort in place. */
class ListResult(@JvmField val items: MutableList<ContentData>)
