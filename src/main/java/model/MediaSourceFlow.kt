package model

import app.alerts.ChainedFunction
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Loads the [MediaSource] that one MediaSession request names by its media type and id: the
 * channel of the lineup for LIVE, the on-demand title for VOD, the stored recording for
 * RECORDING. A catch-up request plays a program through its recording: [fromRecording] builds
 * that source from the recording's program (ChainedFunction kind 7).
 */
class MediaSourceFlow(val params: Params) {

    /** What a request asks for: the media type and the id of the channel, title or recording. */
    class Params(val mediaType: MediaConstants.MEDIA_TYPE?, val id: String?) {
        /** Set for a catch-up request, which plays a past program through its recording. */
        var isCatchup: Boolean = false

        /** With false, the program on air is looked up again rather than taken from the cache. */
        var allowCache: Boolean = true
    }

    /** The source of the request, once; fails when the id names nothing of its type. */
    fun load(): Observable<MediaSource> {
        val id = params.id
            ?: return Observable.error(IllegalArgumentException("No id for a ${params.mediaType} source"))
        return when (params.mediaType) {
            MediaConstants.MEDIA_TYPE.LIVE -> loadLive(id).toObservable()
            MediaConstants.MEDIA_TYPE.VOD -> loadVod(id).toObservable()
            MediaConstants.MEDIA_TYPE.RECORDING -> Single.fromCallable { findRecording(id) }
                .flatMap { fromRecording(it) }
                .toObservable()
            else -> Observable.error(IllegalArgumentException("Unknown media type for source $id"))
        }
    }

    /**
     * The source of a recording. A catch-up request gets the source of the recording's program
     * (ChainedFunction kind 7); any other plays the recording itself.
     */
    fun fromRecording(recording: Recording): Single<MediaSource> {
        if (params.isCatchup) {
            return AppManager.appDependencies.restConnector().guideServices
                .getRecordedProgramDetails(recording.program_id)
                .firstOrError()
                .map { response ->
                    val program: ProgramData = response.programs?.firstOrNull()
                        ?: throw NoSuchElementException("No program ${recording.program_id} for recording ${recording.id}")
                    ChainedFunction(recording, 7).apply(program) as MediaSource
                }
        }
        val source = MediaSource()
        source.mediaType = MediaConstants.MEDIA_TYPE.RECORDING
        source.content = ContentDataMapper.fromRecording(recording)
        source.recordingContent = source.content
        return Single.just(source)
    }

    /**
     * A live source: the channel with the program on air now, as MediaSession.startLivePlayback
     * builds it. Without a program in the listings the channel plays without one.
     */
    private fun loadLive(channelId: String): Single<MediaSource> {
        val repository = AppManager.appDependencies.epgRepository
        val channel = repository.getChannel(channelId)
            ?: return Single.error(NoSuchElementException("Channel $channelId is not in the lineup"))
        return repository.getProgramAt(System.currentTimeMillis(), channel.id, !params.allowCache)
            .map { program ->
                val source = liveSource(channel)
                source.content.program = program
                source.programContent = ContentDataMapper.fromProgram(program)
                source
            }
            .onErrorReturn { liveSource(channel) }
    }

    private fun liveSource(channel: com.symerex.client.connect.core.epg.Channel): MediaSource {
        val source = MediaSource()
        source.mediaType = MediaConstants.MEDIA_TYPE.LIVE
        source.content = ContentDataMapper.fromChannel(channel)
        return source
    }

    /** An on-demand source: the title of the id, as the guide service answers it. */
    private fun loadVod(vodId: String): Single<MediaSource> =
        AppManager.appDependencies.restConnector().guideServices.getOnDemand(vodId)
            .firstOrError()
            .map { response ->
                val vod = response.inventories?.firstOrNull()
                    ?: throw NoSuchElementException("No on-demand title $vodId")
                val source = MediaSource()
                source.mediaType = MediaConstants.MEDIA_TYPE.VOD
                source.content = ContentDataMapper.fromVod(vod)
                source
            }

    private fun findRecording(recordingId: String): Recording =
        RecordingManager.getRecording(recordingId)
            ?: throw NoSuchElementException("No stored recording $recordingId")
}
