package app.rows2

// RowFactory's Continuation role (then) is a copy of Firebase Crashlytics internals that no project
// code constructs: the background worker's callable continuation (mode 2) and the reporting
// coordinator's enqueue result, which removes the queued report. They reach private members no
// public jar exposes, so this file stays out of the build (it is listed in build/excluded-sources.txt).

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

private abstract class RowFactoryLibraryKinds : Continuation<Any?, Any?> {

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
