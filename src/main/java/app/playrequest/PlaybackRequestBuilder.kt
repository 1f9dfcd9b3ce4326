package app.playrequest

import android.content.Context
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.datasources.ProgramDetailsMapper
import io.reactivex.rxjava3.core.Single
import playback.PlaybackRequest

/**
 * Builds the playback request of a loaded source (MediaSession's load of on-demand content and
 * of live content after a guide swap, ChainedFunction kind 8): the source's media type and
 * content, the details of its program when it has one, and the content as it was asked for.
 * ResultCombiner 21 passes the source on unchanged after it.
 */
object PlaybackRequestBuilder {

    /** The request for [source], made when subscribed; [context] is the loading session's. */
    @JvmStatic
    fun build(context: Context, source: MediaSource): Single<PlaybackRequest> = Single.fromCallable {
        val request = PlaybackRequest()
        request.mediaType = source.mediaType
        request.content = source.content
        val program = source.getProgram()
        if (program != null) {
            request.details = ProgramDetailsMapper.toDetails(program)
        }
        request.originalContent = source.content
        request
    }
}
