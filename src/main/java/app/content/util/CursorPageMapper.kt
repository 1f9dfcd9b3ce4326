package app.content.util

import com.symerex.client.connect.core.datasources.BaseRecordingDataSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns one page read from a data source's cursor into its content; [kind] selects how (2, the
 * only kind its callers use: a page of recordings of a recording data source, whose paging flag is
 * set from the cursor first, becomes the recordings with their program data, newest first).
 */
class CursorPageMapper(private val source: Any, private val kind: Int) :
    Function<Any, ObservableSource<ContentData>> {

    override fun apply(page: Any): ObservableSource<ContentData> {
        val dataSource = source as BaseRecordingDataSource
        // A missing cursor counts as no more pages.
        dataSource.hasMore = dataSource.recordingCursor?.hasMore() ?: false
        return BaseRecordingDataSource.updateRecordingsWithProgramData(page as List<Recording>)
    }
}
