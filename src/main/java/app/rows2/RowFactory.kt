package app.rows2

import android.util.Log
import android.util.SparseArray
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.actions.RunnableHolder
import app.crashlytics.QueuedReport
import app.crashlytics.ReportCoordinator
import functions.Consumer
import app.headers.RowHeader
import app.playback.PresenterSelector
import app.recording.ui.RecordingKeyBinder
import app.modules.ContentSection
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import app.tv.rows.RecordingButtonPresenter
import app.tv.rows.RecordingButtonPresenterConfig
import app.tv.rows.TitledRowItem
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.util.ImageSelector
import java.util.concurrent.Callable

/**
 * One class serves several callback roles; mode and target decide which role applies, and each
 * role casts target to the type it needs.
 */
class RowFactory : Continuation<Any?, Any?>, Consumer<Boolean> {

    // Selects the work done by then()
    val mode: Int

    // Presenter cache, policy store, callable or report coordinator, depending on the use
    var target: Any? = null

    constructor() {
        // Mode 7 with a null target; target must be set before then() or accept() runs, or their
        // casts throw.
        mode = 7
    }

    constructor(target: Any?, mode: Int) {
        this.mode = mode
        this.target = target
    }

    fun createRow(section: ContentSection, recordingKeyBinder: RecordingKeyBinder): ListRow {
        val dataSet = section.items as List<ContentData>
        val presenterType = PresenterSelector.getPresenterType(section.layout)

        // Type 2 sections are shown with the larger row item
        var canShowLargerGridCell = presenterType == 2
        // target must be a SparseArray of presenters here, so each presenter type is built once
        // and reused by later rows.
        var row = ArrayObjectAdapter(getPresenter(presenterType, recordingKeyBinder))
        val dataSetSize = AppManager.clientConfig.getInt("max_items_in_featured_row")
        for (cd in dataSet) {
            // A type 0 section that holds a poster switches to the type 2 presenter and the larger row item
            if (!canShowLargerGridCell && presenterType == 0 && ImageSelector.getImageUrl(cd, "poster") != null) {
                // The switch happens at most once, because canShowLargerGridCell stays true
                // afterwards.
                row = ArrayObjectAdapter(getPresenter(2, recordingKeyBinder))
                canShowLargerGridCell = true
            }
            row.add(cd)
            // Stops at the configured maximum; with a maximum of 10 and 15 items, 10 are added.
            if (row.size() >= dataSetSize) {
                break
            }
        }
        // Uses the full section size, so with a maximum of 10 and 15 items a See More entry
        // becomes the 11th item.
        val hasMoreItems = dataSet.size > dataSetSize
        if (section.showSeeMore && hasMoreItems) {
            row.add(ContentDataMapper.createItem(AppManager.appDependencies.getClientDictionary().getString(R.string.sfp_home_view_more), "See More"))
        }
        val header = if (section.showHeader) RowHeader(section.title, 0) else null
        // Rows that switched to the larger cell are built as TitledRowItem; all others are plain
        // ListRow.
        return if (canShowLargerGridCell) TitledRowItem(header, row) else ListRow(header, row)
    }

    /**
     * The Boolean value is ignored; target must be a RunnableHolder.
     */
    override fun accept(value: Boolean) {
        (target as RunnableHolder).runnable.run()
    }

    fun getPresenter(
        type: Int,
        recordingKeyBinder: RecordingKeyBinder
    ): RecordingButtonPresenter {
        val presenters = target as SparseArray<RecordingButtonPresenter>
        if (presenters[type] == null) {
            val config = RecordingButtonPresenterConfig(type)
            config.tvRecordButtonPresenter = recordingKeyBinder
            presenters.put(type, RecordingButtonPresenter(config))
        }
        return presenters[type]
    }

    // Mode 2 runs the callable; any other mode tells whether a Crashlytics report was enqueued
    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any? {
        return when (mode) {
            // The callable's result becomes the continuation result, and anything it throws
            // propagates.
            2 -> (target as Callable<*>).call()
            else -> {
                val coordinator = target as ReportCoordinator
                val enqueued: Boolean
                if (task.isSuccessful) {
                    val report = task.result as QueuedReport
                    val message = "Crashlytics report successfully enqueued to DataTransport: " + report.sessionId
                    // Debug output depends on the FirebaseCrashlytics tag being loggable at DEBUG.
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", message, null)
                    }
                    // The report leaves reportStore only after a successful enqueue; a failed task
                    // leaves the store as it is.
                    coordinator.reportStore.remove(report.sessionId)
                    enqueued = true
                } else {
                    val exception = task.exception
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", exception)
                    }
                    enqueued = false
                }
                enqueued
            }
        }
    }
}
