package callbacks

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Records one episode of a series batch. An episode whose program already has its recording is
 * not sent again; it sets [options].enabled, so the batch ends with the "options saved" message
 * instead of the episode count.
 */
class ContentFlowableMapper(private val options: RecordingActionHandler.Options) : Function<ContentData, CompletableSource> {

    override fun apply(episode: ContentData): CompletableSource {
        if (RecordingUtils.hasRecording(episode.program)) {
            options.enabled = true
            return Completable.complete()
        }
        return RecordingManager.startRecording(episode)
    }
}
