package presenters

import androidx.leanback.widget.ObjectAdapter

/** A row of filters shown as buttons. */
class ButtonFilterRow(adapter: ObjectAdapter) : FilterRow(adapter)
