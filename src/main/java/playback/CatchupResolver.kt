package playback

import app.seekthumb.MediaSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the catch-up playback of [request]: the media source made for its recording becomes a
 * playback request of that recording's content, completed with the details of its program
 * (RecordingResolver); a source without a program gives the request as built.
 */
class CatchupResolver(val request: CatchupRequest) : Function<Any, Single<PlaybackRequest>> {

    override fun apply(made: Any): Single<PlaybackRequest> {
        val source = made as MediaSource
        val playback = PlaybackRequest()
        playback.mediaType = source.mediaType
        playback.content = source.playbackContent
        playback.originalContent = request.source
        val programId = source.programId
        return if (programId != null) RecordingResolver.resolve(programId, playback) else Single.just(playback)
    }
}
