package app.tv.rows

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** A row of content items without a header; row presenters are picked by this class. */
open class HeaderlessContentRow(adapter: ObjectAdapter) : ListRow(adapter)
