package presenters

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A row of filters of a screen section. [savedPosition] is the filter to focus again when the row
 * is shown anew (-1 for none).
 */
open class FilterRow(adapter: ObjectAdapter) : ListRow(adapter) {
    var savedPosition: Int = -1
}
