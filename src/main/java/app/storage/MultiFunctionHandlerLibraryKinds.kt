package app.storage

// These parts of MultiFunctionHandler are copies of library internals that no project code
// constructs or calls: media3's timed-value lookups (apply kinds 0 and the default), the
// datatransport event store's reading of its backend rows (kind 1) and source adapter (kind 4)
// with the Guava Function and event-store Mapper they implemented, the constructor the image
// loader's request used (kind 21), and helpers of the IMA, PAL, Android TV ads and kotlin-reflect
// internals. They reach members no public jar exposes, so this file stays out of the build (it is
// listed in build/excluded-sources.txt). The declaration they belonged to read:
// class MultiFunctionHandler(val kind: Int) : com.google.common.base.Function<Any, Any>, EventStore.Mapper<Any, Any>, CurlLoggerInterceptor.Logger, Predicate<Any>, Consumer<Any>, ErrorListener.ErrorHandler {

import android.database.Cursor
import android.util.Base64
import androidx.media3.common.a_2
import app.adapter.SourceAdapter
import app.datasource.MoviesDataSource
import app.device.Source
import app.eventstore.EventStore
import app.loader.LoadRequest
import app.priority.PriorityMapping
import app.timeline.TimedEntry
import app.transport.StorageEntry
import com.google.ads.interactivemedia.v3.internal.zzabw
import com.google.android.gms.internal.atv_ads_framework.zzcv
import com.google.android.gms.internal.pal.zzalk
import java.nio.ByteBuffer
import kotlin.jvm.internal.k_2

private class MultiFunctionHandlerLibraryKinds(val kind: Int) {

    /**
     * callback is ignored. The fixed kind 21 reaches only the else branches.
     */
    constructor(callback: LoadRequest) : this(21)

    override fun apply(input: Any): Any {
        return when (kind) {
            0 -> (input as TimedEntry).value
            1 -> {
                val cursor = input as Cursor
                val entryList = ArrayList<StorageEntry>()
                // Reads from the cursor's current position to the end. An empty cursor gives an
                // empty list.
                while (cursor.moveToNext()) {
                    // Columns are read by index: 1 is the name, 2 the priority, 3 the payload. A
                    // null name throws NullPointerException.
                    val backendName = cursor.getString(1) ?: throw NullPointerException("Null backendName")
                    val priority = PriorityMapping.fromValue(cursor.getInt(2))
                    val payloadStr = cursor.getString(3)
                    // A null payload is stored as null rather than decoded.
                    val payload = if (payloadStr == null) null else Base64.decode(payloadStr, Base64.DEFAULT)
                    entryList.add(StorageEntry(backendName, payload, priority))
                }
                return entryList
            }
            4 -> SourceAdapter(input as Source)
            else -> (input as TimedEntry).timeUs.takeUnless { it == -9223372036854775807L } ?: 0L
        }
    }

    companion object {
        fun combineHashes(i: Int, i2: Int, i3: Int): Int { return zzabw.zzw(i) + i2 + i3 }
        fun encodeInt(value: Int?, byteBuffer: ByteBuffer): zzalk {
            // A null value throws NullPointerException. The array holds the whole buffer, not just
            // the 4 bytes written.
            return zzalk.zzb(byteBuffer.putInt(value!!).array())
        }
        fun appendClassName(reflection: k_2, builder: Class<*>, callback: StringBuilder): String {
            callback.append(reflection.b(builder))
            return callback.toString()
        }
        fun applyCommonSettings(builder: a_2.a_3, callback: MoviesDataSource) {
            callback.publish(a_2(builder))
        }

        fun combineAtvHashes(i: Int, i2: Int, i3: Int): Int { return zzcv.zzx(i) + i2 + i3 }
    }
}
