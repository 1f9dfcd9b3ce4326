package app.tv.rows

import android.view.View
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.tv.pcdScreen.PcdSectionListener

/**
 * The view holder of a filter card; [filterListener] hears of the filters picked in its row.
 */
abstract class FilterItemViewHolder(view: View, val filterListener: PcdSectionListener) : Presenter.ViewHolder(view) {

    /**
     * Shows the new state of a filter of [row] (selected or not); [selectedItems] are the row's
     * filters. A null filter changes nothing.
     */
    abstract fun updateItem(data: PCDFilterData?, row: Row?, selectedItems: List<PCDFilterData>)
}
