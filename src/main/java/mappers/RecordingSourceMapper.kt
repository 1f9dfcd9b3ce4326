package mappers

import android.content.Context
import app.mediasession.callback.RetryRegistry
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.recording.RecordingManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The recording a catch-up source plays through: the stored copy of the recording that the
 * source was built from, looked up through [registry]'s retries; when none is stored, the
 * recording as the source holds it. MediaSession reads it as the source's recordingContent.
 * [context] is the application context of the MediaSession that loads the source.
 */
class RecordingSourceMapper(
    private val registry: RetryRegistry,
    private val context: Context
) : Function<MediaSource, ObservableSource<ContentData>> {

    override fun apply(source: MediaSource): ObservableSource<ContentData> {
        val recording = source.getRecording()
            ?: return Observable.error(IllegalStateException("Catch-up source without a recording: ${source.content}"))
        return Observable.fromCallable { RecordingManager.getRecording(recording.id) ?: recording }
            .retryWhen(registry)
            .map { stored -> ContentDataMapper.fromRecording(stored, source.getProgram(), true) }
    }
}
