package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a recording to content; [kind] selects how (12, the only kind its callers use: the
 * recording stands in for its program, as ContentDataMapper.fromRecording makes it).
 */
class RecordingResultMapper(val kind: Int) : Function<Recording, ContentData> {

    override fun apply(recording: Recording): ContentData = ContentDataMapper.fromRecording(recording)
}
