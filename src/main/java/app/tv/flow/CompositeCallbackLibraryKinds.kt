/*
 * Turns a cursor of dropped-event rows into a ClientMetrics report. The three untyped fields are
 * its inputs: `first` supplies the clock and database, `second` is the map the rows are grouped
 * into by log source, and `third` is the builder being filled. The rows are read first, then the
 * time window is read inside a transaction, then the storage size and namespace are read, and
 * `apply` returns a ClientMetrics made from the builder's fields. `kind` is not read by `apply`.
 */
package app.tv.flow

// This kind of CompositeCallback is a copy of a library internal that no project code constructs:
// datatransport's SQLiteEventStore reading the dropped-event counts into its ClientMetrics. It
// reaches package-private members no public jar exposes, so this file stays out of the build (it
// is listed in build/excluded-sources.txt).

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig
import eventstore.FilterSection
import eventstore.PinEnforcementCallback
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import android.database.Cursor
import java.util.Collections

/**
 * Each untyped field must hold the type `apply` casts it to, or the cast throws
 * ClassCastException.
 */
private class CompositeCallbackLibraryKinds(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : FilterSection.CursorFunction {

    override fun apply(input: Any): Any {
        val cursor = input as Cursor
        val thisObj = first as FilterSection
        val eventMetricsMap = second as HashMap<String, MutableList<LogEventDropped>>

        // Each row has the log source in column 0, the reason code in column 1 and the dropped
        // count in column 2, and it adds one LogEventDropped.
        while (cursor.moveToNext()) {
            val logSource = cursor.getString(0)
            val reasonCode = cursor.getInt(1)
            // Codes without a matching reason are logged and kept as REASON_UNKNOWN
            var reason = LogEventDropped.Reason.REASON_UNKNOWN
            // The code is compared against each reason's number in turn. For example, CACHE_FULL's
            // number fails the first two checks and then matches CACHE_FULL.
            if (reasonCode != reason.number) {
                var reason1 = LogEventDropped.Reason.MESSAGE_TOO_OLD
                if (reasonCode != reason1.number) {
                    reason1 = LogEventDropped.Reason.CACHE_FULL
                    if (reasonCode != reason1.number) {
                        reason1 = LogEventDropped.Reason.PAYLOAD_TOO_BIG
                        if (reasonCode != reason1.number) {
                            reason1 = LogEventDropped.Reason.MAX_RETRIES_REACHED
                            if (reasonCode != reason1.number) {
                                reason1 = LogEventDropped.Reason.INVALID_PAYLOD
                                if (reasonCode != reason1.number) {
                                    reason1 = LogEventDropped.Reason.SERVER_ERROR
                                    if (reasonCode == reason1.number) {
                                        reason = reason1
                                    } else {
                                        Logging.d("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode)
                                    }
                                } else {
                                    reason = reason1
                                }
                            } else {
                                reason = reason1
                            }
                        } else {
                            reason = reason1
                        }
                    } else {
                        reason = reason1
                    }
                } else {
                    reason = reason1
                }
            }
            val eventsDropped = cursor.getLong(2)
            // The first row of a source creates its list, and later rows for the same source add
            // to that list.
            if (!eventMetricsMap.containsKey(logSource)) {
                eventMetricsMap[logSource] = ArrayList()
            }
            eventMetricsMap[logSource]!!.add(LogEventDropped(eventsDropped, reason))
        }

        // Entries already in the map before `apply` was called are reported too, one
        // LogSourceMetrics per source.
        val builder = third as ClientMetrics.Builder
        for ((key, value) in eventMetricsMap) {
            LogSourceMetrics.DEFAULT_COUNT
            ArrayList<Any>()
            val sourceMetrics = LogSourceMetrics(key, Collections.unmodifiableList(value))
            builder.logSourceMetrics.add(sourceMetrics)
        }

        val clock = thisObj.clock.getTime()
        val db = thisObj.getDb()
        // If the query or the mapping throws, `endTransaction` still runs and the exception
        // propagates. The window is null only when the mapping returns null.
        db.beginTransaction()
        var timeWindow: TimeWindow? = null
        try {
            val stateCursor = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", arrayOf<String>())
            timeWindow = FilterSection.tryWithCursor(stateCursor, PinEnforcementCallback(clock)) as TimeWindow?
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        builder.window = timeWindow

        // The storage used is page_size × page_count, e.g. 4096-byte pages × 250 pages gives
        // 1,024,000 bytes. It is reported against the default maximum storage size.
        val pageCount = thisObj.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong()
        val pageSize = thisObj.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong()
        builder.globalMetrics = GlobalMetrics(StorageMetrics(pageSize * pageCount, EventStoreConfig.DEFAULT.maxStorageSizeInBytes))
        builder.namespace = thisObj.namespaceProvider.get()

        // The source list is wrapped as an unmodifiable view, so later changes to the builder's
        // list still show through it.
        return ClientMetrics(
            builder.window,
            Collections.unmodifiableList(builder.logSourceMetrics),
            builder.globalMetrics,
            builder.namespace
        )
    }
}
