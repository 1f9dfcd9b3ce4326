package tvutil

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.PresenterSelector
import java.util.Objects

/**
 * Helpers for the rows of TV details screens.
 */
object PresenterUtils {

    /** A screen's row presenter must exist: a null one fails here, not later inside its adapter. */
    @JvmStatic
    fun validate(presenter: PresenterSelector?) {
        Objects.requireNonNull(presenter)
    }

    /**
     * The position of [item] among [row]'s items, as logged for a selected tile; -1 when the row
     * is null or does not hold it.
     */
    @JvmStatic
    fun findItemPosition(item: Any?, row: ListRow?): Int {
        val adapter = row?.adapter ?: return -1
        for (i in 0 until adapter.size()) {
            if (adapter.get(i) == item) {
                return i
            }
        }
        return -1
    }
}
