package app.tv.rows

import androidx.leanback.widget.ObjectAdapter
import presenters.FilterRow

/** A row of logo or poster filters (networks, for example); [data] is its adapter. */
class PcdNetworkItem(val data: ObjectAdapter) : FilterRow(data)
