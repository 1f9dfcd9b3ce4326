package rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A carousel row laid out with poster images (row type 2), kept apart from a plain ListRow so the
 * row presenter can be picked by the row's class.
 */
class PosterListRow(header: HeaderItem?, adapter: ObjectAdapter) : ListRow(header, adapter)
