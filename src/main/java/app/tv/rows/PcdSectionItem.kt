package app.tv.rows

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** A row of a screen section that is no filter row (such as the "no results" row); [data] is its adapter. */
class PcdSectionItem(val data: ObjectAdapter) : ListRow(data)
