package com.symerex.client.connect.core.recording

import io.reactivex.rxjava3.functions.Function

/** The number of scheduled episodes a stored batch held. */
class EpisodeResultMapper : Function<RecordingSeriesRepository.ScheduledEpisodeBatch, Int> {

    override fun apply(batch: RecordingSeriesRepository.ScheduledEpisodeBatch): Int = batch.scheduledEpisodes.size

    companion object {
        @JvmField
        val INSTANCE = EpisodeResultMapper()
    }
}
