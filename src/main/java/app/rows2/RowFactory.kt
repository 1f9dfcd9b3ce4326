/*
 * Builds Leanback carousel rows from content sections. It also acts as a Boolean consumer that
 * runs a held runnable, and the caller decides what target holds. For row building, target must be
 * a SparseArray of presenters, which getPresenter fills lazily so each presenter type is made once
 * and reused across rows. createRow caps a row at a configured item count. It switches to the
 * larger presenter when a poster appears in a type 0 section, and it adds a See More item when the
 * section asks for one and items were left out.
 */
package app.rows2

import android.util.SparseArray
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.actions.RunnableHolder
import functions.Consumer
import headers.CarouselHeaderItem
import carousel.CarouselTypes
import app.recording.ui.RecordingKeyBinder
import app.modules.ContentSection
import app.tv.rows.RecordingButtonPresenter
import app.tv.rows.RecordingButtonPresenterConfig
import app.tv.rows.TitledRowItem
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.util.ImageSelector

class RowFactory : Consumer<Boolean> {

    // Selects the work done by then()
    val mode: Int

    // Presenter cache, policy store, callable or report coordinator, depending on the use
    var target: Any? = null

    /**
     * This constructor leaves target null, so target must be assigned before createRow or accept
     * is used.
     */
    constructor() {
        mode = 7
    }

    constructor(target: Any?, mode: Int) {
        this.mode = mode
        this.target = target
    }

    fun createRow(section: ContentSection, recordingKeyBinder: RecordingKeyBinder): ListRow {
        val dataSet = section.items as List<ContentData>
        val presenterType = CarouselTypes.getRowType(section.layout)

        // Type 2 sections are shown with the larger row item
        var canShowLargerGridCell = presenterType == 2
        var row = ArrayObjectAdapter(getPresenter(presenterType, recordingKeyBinder))
        // The cap is read from client config on every call.
        val dataSetSize = AppManager.clientConfig.getInt("max_items_in_featured_row")
        for (cd in dataSet) {
            // A type 0 section that holds a poster switches to the type 2 presenter and the larger row item
            if (!canShowLargerGridCell && presenterType == 0 && ImageSelector.getImageUrl(cd, "poster") != null) {
                // Items added before the switch move to the new adapter in the same order; for
                // example, two items added before the first poster keep positions 0 and 1.
                val previousRow = row
                row = ArrayObjectAdapter(getPresenter(2, recordingKeyBinder))
                row.addAll(0, previousRow.unmodifiableList<Any>())
                canShowLargerGridCell = true
            }
            row.add(cd)
            // Only content items count toward the cap; the See More entry is added after the loop
            // and can make the row one item longer.
            if (row.size() >= dataSetSize) {
                break
            }
        }
        // The whole section size is compared with the cap: with a cap of 10 and 12 items, See More
        // is shown.
        val hasMoreItems = dataSet.size > dataSetSize
        if (section.showSeeMore && hasMoreItems) {
            row.add(ContentDataMapper.createItem(AppManager.appDependencies.getClientDictionary().getString(R.string.sfp_home_view_more), "See More"))
        }
        val header = if (section.showHeader) CarouselHeaderItem(section.title, 0) else null
        return if (canShowLargerGridCell) TitledRowItem(header, row) else ListRow(header, row)
    }

    /**
     * The Boolean value is ignored, and target must be a RunnableHolder.
     */
    override fun accept(value: Boolean) {
        (target as RunnableHolder).runnable.run()
    }

    fun getPresenter(
        type: Int,
        recordingKeyBinder: RecordingKeyBinder
    ): RecordingButtonPresenter {
        val presenters = target as SparseArray<RecordingButtonPresenter>
        // A presenter is created only the first time its type is requested, with the recording key
        // binder supplied on that call.
        if (presenters[type] == null) {
            val config = RecordingButtonPresenterConfig(type)
            config.tvRecordButtonPresenter = recordingKeyBinder
            presenters.put(type, RecordingButtonPresenter(config))
        }
        return presenters[type]
    }

}
