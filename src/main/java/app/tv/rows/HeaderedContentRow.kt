package app.tv.rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** A row of content items under a header; row presenters are picked by this class. */
open class HeaderedContentRow(header: HeaderItem?, adapter: ObjectAdapter) : ListRow(header, adapter)
