package rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A carousel row laid out as an extended row (row type 9), kept apart from a plain ListRow so the
 * row presenter can be picked by the row's class.
 */
class ExtendedListRow(header: HeaderItem?, adapter: ObjectAdapter) : ListRow(header, adapter)
