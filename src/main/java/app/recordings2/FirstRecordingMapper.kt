/*
 * Maps a RecordingsResponse to Result2.Success of its first recording, or to Result2.Empty when
 * the list is null or empty.
 */
package app.recordings2

import app.rxfunctions.MapFunction
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.RecordingsResponse

object FirstRecordingMapper : MapFunction {
    override fun apply(o: Any): Any = (o as RecordingsResponse).recording
            ?.firstOrNull()
            ?.let { Result2.Success(it) }
            ?: Result2.Empty
}
