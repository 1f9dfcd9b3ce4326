package app.tv.rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A list row with a header, kept as its own class so that a row presenter selector can give it
 * the titled-row presenter while plain ListRows keep theirs.
 */
class TitledRowItem(header: HeaderItem?, adapter: ObjectAdapter) : ListRow(header, adapter)
