/*
 * A supplier whose mode picks one of three requests, casting source to the type that mode needs.
 * Mode 0 uses the repository's api to fetch all recordings in the listed statuses as a Single.
 * Mode 1 logs and sends a create-series-recording request built from a SimplifiedSeriesRecording.
 * Any other mode loads program content for a series' recorded program ids. get returns Any, so
 * callers cast the result, as RecordingRepositoryImpl.start does for mode 0.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.CreateSeriesRecording
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier
import app.rx.schedulers.Schedulers

class RecordingSupplier(val source: Any, val mode: Int) : Supplier<Any> {

    override fun get(): Any {
        return when (this.mode) {
            0 -> {
                val repository = this.source as RecordingRepositoryImpl
                val api = repository.api
                val authToken = api.authentication.getAuthToken()
                val profileId = api.profileManager.activeProfileId

                // The status list is the only filter given here. The six nulls and the final false
                // are passed by position.
                api.guideApi
                    .getListAllRecording(authToken, profileId, "completed,ongoing,scheduled,partial,discontinuity", null, null, null, null, null, null, false)
                    .singleOrError()
            }
            1 -> {
                val recording = source as SimplifiedSeriesRecording

                Logger2.getInstance().info(
                    RecordingManager.TAG,
                    "Create Series Recording: ${recording}"
                )

                val recordings = RecordingManager.buildSeriesChannelInfo(recording)


                // The request carries the series id, the shared provider types, the per-channel
                // info built above and this device's id.
                val recordingRequest = CreateSeriesRecording(recording.seriesId,
                    RecordingManager.providerTypes, recordings, ContextInfoProvider.getDeviceId(
                        AppManager.context))

                val api = RecordingManager.api
                val authToken = api.authentication.getAuthToken()
                val profileId = api.profileManager.activeProfileId
                api.guideApi.createSeriesRecordings(authToken, profileId, recordingRequest).singleOrError()
            }
            else -> {
                val cancelSource = this.source as SeriesRecordingCancelSource
                val programIds = RecordingManager.storage.getRecordedProgramIds(cancelSource.seriesId)

                // With no recorded ids, an empty Observable is returned, which completes at once
                // without a network call. Otherwise concatMapEager subscribes to the batch loads
                // together but emits their results in batch order. HTTP errors are translated by
                // MobiErrorException, and the work is subscribed on the io scheduler.
                if (StringUtils.isEmpty(programIds)) {
                    Observable.empty<ContentData>()
                } else {
                    // Programs are requested in batches of 50 ids
                    RecordingUtils.splitIntoBatches(50, programIds)
                        .concatMapEager(ProgramBatchLoader.LOAD)
                        .flatMap(ProgramListFlattener.FLATTEN)
                        .map(ContentDataConverter.CONVERT)
                        .onErrorResumeNext(MobiErrorException.translateHttpExceptionObservable(ContentData::class.java))
                        .subscribeOn(Schedulers.io())
                }
            }
        }
    }
}
