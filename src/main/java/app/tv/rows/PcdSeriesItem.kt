package app.tv.rows

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A row that holds the place of a series section of a PCD screen; the PCD presenter selector gives
 * it a plain list-row presenter. [data] is its adapter.
 */
class PcdSeriesItem(val data: ObjectAdapter) : ListRow(data)
