/*
 * Runs one of several unrelated operations on an untyped target, chosen by an integer code: a
 * first-match query, building an EventContext, reading the next page from a recording cursor, or
 * checking whether content is allowed, with an alert when it is not. call() casts target to the
 * type its code implies, so a mismatched pair fails with ClassCastException.
 */
package app.tasks3

import android.app.Activity
import android.content.Context
import app.content.ContentFilter
import app.tasks.MultiTypeTask
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.symerex.client.connect.core.datasources.BaseRecordingDataSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.RecordingsDataSource
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.rest.data.Recording
import io.objectbox.query.Query
import java.io.IOException
import java.util.concurrent.Callable

class ContentCallable(
    private val target: Any,
    private val type: Int
) : Callable<Any> {

    @Throws(GooglePlayServicesNotAvailableException::class, IOException::class)
    override fun call(): Any? =
        when (type) {
            TYPE_FIND_FIRST -> {
                val query = target as Query<*>
                query.findFirst()
            }
            TYPE_CONTEXT -> EventContext.from(target as Context)
            TYPE_GET_RECORDING -> getRecordingData(target as BaseRecordingDataSource)
            // Unlike TYPE_GET_RECORDING, a null cursor is not tolerated here: !! throws
            // NullPointerException.
            TYPE_LOAD_RECORDINGS -> (target as RecordingsDataSource).recordingCursor!!.next()
            else -> {
                // Any code outside 0 to 3 lands here: primary must hold ContentData and secondary
                // an Activity used for the alert; null content returns false without an alert.
                val taskParam = target as MultiTypeTask
                val content = taskParam.primary as ContentData?
                if (content != null) {
                    if (ContentFilter.isAllowed(content)) {
                        true
                    } else {
                        DialogUtils.showNotPurchasedAlert(content, taskParam.secondary as Activity, null)
                        false
                    }
                } else {
                    false
                }
            }
        }

    /**
     * Yields an empty list when the cursor is null or next() returns null.
     */
    private fun getRecordingData(dataSource: BaseRecordingDataSource): List<Recording> {
        return dataSource.recordingCursor?.next() ?: emptyList()
    }

    companion object {
        val TYPE_FIND_FIRST = 0
        val TYPE_CONTEXT = 1
        val TYPE_GET_RECORDING = 2
        val TYPE_LOAD_RECORDINGS = 3
    }
}
