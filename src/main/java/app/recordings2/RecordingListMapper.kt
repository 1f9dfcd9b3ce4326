/*
 * Maps a RecordingsResponse to its recording list, substituting an empty list when the list is
 * null.
 */
package app.recordings2

import app.rxfunctions.MapFunction
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingsResponse

object RecordingListMapper : MapFunction {
    override fun apply(o: Any): Any = (o as RecordingsResponse).recording
            ?: emptyList<Recording>()
}
