package pcdrows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A PCD section shown as a list of wide cards, kept as its own class so that the PCD presenter
 * selector gives it the list-row presenter while plain ListRows keep the default one.
 */
class PcdListRowItem(header: HeaderItem?, adapter: ObjectAdapter) : ListRow(header, adapter)
