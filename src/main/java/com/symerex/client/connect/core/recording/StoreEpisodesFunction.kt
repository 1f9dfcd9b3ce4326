package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stores a fetched batch of scheduled episodes in RecordingManager's storage when the batch is
 * passed on. With [replace] the batch's episodes take the place of those stored for its series
 * (RecordingManager always asks for that); without it nothing is stored. The batch is passed on
 * unchanged. [loader] is the repository that fetched the batch.
 */
class StoreEpisodesFunction(private val replace: Boolean,
                            private val loader: RecordingSeriesRepository) :
    Function<RecordingSeriesRepository.ScheduledEpisodeBatch, SingleSource<RecordingSeriesRepository.ScheduledEpisodeBatch>> {

    override fun apply(batch: RecordingSeriesRepository.ScheduledEpisodeBatch): SingleSource<RecordingSeriesRepository.ScheduledEpisodeBatch> =
        Single.fromCallable {
            if (replace) {
                RecordingManager.storage.saveScheduledEpisodes(batch.seriesIds, batch.scheduledEpisodes)
            }
            batch
        }
}
