package playback

import com.symerex.client.connect.core.datasources.ProgramDetailsMapper
import com.symerex.client.connect.core.recording.RecordingManager
import io.reactivex.rxjava3.core.Single

/** Completes a recording's playback request with the details of its program, fetched by id. */
object RecordingResolver {
    @JvmStatic
    fun resolve(programId: String, request: PlaybackRequest): Single<PlaybackRequest> =
        RecordingManager.getProgramData(programId).map { content ->
            content.program?.let { request.details = ProgramDetailsMapper.toDetails(it) }
            request
        }
}
