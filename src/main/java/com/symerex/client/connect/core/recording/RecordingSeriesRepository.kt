/*
 * Loads scheduled episodes for series recordings from the aggregator API, one batch of series ids
 * per request, and adds the episodes that stored series recordings don't yet cover as local
 * recordings. loadScheduledEpisodes chunks the ids and runs a generator on the io scheduler that
 * fetches one chunk per emission, and ScheduledEpisodeSubscriber asks for one batch at a time.
 * pause and resume share paused and loadSubscription with that subscriber. Each delivered batch
 * reaches RecordingManager.modifyLocalRecordings as add modifications.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Supplier
import app.rx.schedulers.Schedulers
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import persistence.RecordingStorage

class RecordingSeriesRepository(
    private val recordingDB: RecordingStorage,
    private val authController: AuthController,
    private val aggregatorApi: AggregatorAPI,
    private val profileManager: ProfileManager,
    private val vendingManager: VendingManager,
    private val sharedPrefsManager: PreferencesManager
) {
    private val clientConfig = AppManager.clientConfig

    private var refreshing = false

    /** While set, the load in progress requests no further batch. */
    private var paused = false

    /** The subscription of the load in progress, from which resume requests the next batch. */
    private var loadSubscription: Subscription? = null

    /** Suspends the scheduled episode load in progress: no further batch is requested until [resume]. */
    fun pause() {
        paused = true
    }

    /** Continues a load that [pause] suspended with its next batch; without a pause it does nothing. */
    fun resume() {
        if (paused) {
            paused = false
            // Exactly one batch is requested here, and onNext keeps the load going from there.
            // Before any load has subscribed, loadSubscription is null and only the flag is
            // cleared.
            loadSubscription?.request(1)
        }
    }

    /**
     * Pairs the series ids sent in one request with the episodes returned, so the subscriber
     * matches episodes only against those series.
     */
    data class ScheduledEpisodeBatch(val seriesIds: List<String>, val scheduledEpisodes: List<ScheduledEpisode>)

    companion object {
        private fun groupBySeries(seriesRecordings: ArrayList<SeriesRecording>): HashMap<String, SimplifiedSeriesRecording> {
            val groupedSeries = HashMap<String, SimplifiedSeriesRecording>()
            // The first recording of a series_id creates its entry, and later ones with the same
            // id are applied to that entry.
            seriesRecordings.forEach { seriesRecording ->
                groupedSeries[seriesRecording.series_id]?.applyRecording(seriesRecording)
                    ?: groupedSeries.put(seriesRecording.series_id, SimplifiedSeriesRecording(seriesRecording.series_id).apply {
                        applyRecording(seriesRecording)
                    })
            }
            return groupedSeries
        }

    }

    fun fetchScheduledEpisodes(seriesIdBatch: List<String>): Single<ScheduledEpisodeBatch> {
        // The series ids and the entitled channel ids are each sent as one comma-separated string,
        // and the mapper is given the batch ids to build the result.
        return aggregatorApi.getScheduledSeriesRecordingEpisodes(profileManager.activeProfileId,
            authController.accountId,
            StringUtils.join(",", seriesIdBatch),
            StringUtils.join(",", vendingManager.entitledChannelIds()))
            .map(ScheduledEpisodeMapper(seriesIdBatch))
    }

    /**
     * Loads the scheduled episodes of the given series, one batch of series ids per request.
     */
    fun loadScheduledEpisodes(seriesIds: List<String>) {
        var batchIndex = 0
        // For example, 25 ids with a configured size of 10 give chunks of 10, 10 and 5, so there
        // are three fetches and then completion. chunked rejects a size of 0 or less with
        // IllegalArgumentException.
        val batches = seriesIds.chunked(clientConfig.getConfig("max_series_ids_for_scheduled_episodes_request"))
        // Progress is kept in the captured batchIndex rather than in the generator state, so each
        // call counts from 0 on its own.
        Flowable.generate<ScheduledEpisodeBatch, Int>(
            Supplier { batchIndex },
            BiConsumer { _, emitter ->
                if (batchIndex < batches.size) {
                    // blockingGet waits on the io thread. If the fetch fails, the throwable leaves
                    // the generator and ends the load with onError, which the subscriber ignores.
                    emitter.onNext(fetchScheduledEpisodes(batches[batchIndex]).blockingGet())
                    batchIndex++
                } else {
                    emitter.onComplete()
                }
            }
        )
            .toObservable()
            .toFlowable(BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { }
            .doFinally { refreshing = false }
            .subscribe(ScheduledEpisodeSubscriber(this))
    }

    private class ScheduledEpisodeSubscriber(private val repository: RecordingSeriesRepository) :
        Subscriber<ScheduledEpisodeBatch> {
        private var subscription: Subscription? = null
        override fun onSubscribe(s: Subscription) {
            subscription = s
            // Each new load replaces the shared subscription, so pause and resume act on the
            // latest load.
            repository.loadSubscription = s
            // A load that starts while paused requests nothing until resume.
            if (!repository.paused) {
                s.request(1)
            }
        }

        override fun onNext(scheduledEpisodesWithoutRecordings: ScheduledEpisodeBatch) {
            // The next batch is requested before this one is applied, unless the load is paused.
            if (!repository.paused) {
                subscription?.request(1)
            }
            val scheduledEpisodeLoader = RecordingManager.scheduledEpisodeLoader

            // Storage is read once per batch series id. Each stored recording of a series adds
            // every episode that isNewScheduledEpisode accepts against it.
            val modifications = scheduledEpisodesWithoutRecordings.seriesIds.flatMap { seriesId ->
                repository.recordingDB.getAllSeriesRecordings()
                    .filter { it.series_id == seriesId }
                    .flatMap { seriesRecording ->
                        scheduledEpisodesWithoutRecordings.scheduledEpisodes
                            .filter { scheduledEpisode ->
                                scheduledEpisode.series_id == seriesRecording.series_id
                                        && RecordingManager
                                    .isNewScheduledEpisode(seriesRecording, scheduledEpisode)
                            }
                            .map { scheduledEpisode -> ScheduledEpisodeConversions().toScheduledAsset(scheduledEpisode, scheduledEpisodeLoader) }
                            .map { ModifiedAssets("add", it) }
                    }
            }

            // The whole batch is applied in one call, even when it holds no additions.
            RecordingManager.modifyLocalRecordings(modifications, false)
        }

        override fun onError(t: Throwable) {
            // Errors are ignored.
        }

        override fun onComplete() {
            repository.refreshing = false
        }
    }

}
