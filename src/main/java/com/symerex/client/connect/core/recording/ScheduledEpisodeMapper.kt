package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ScheduledEpisode
import io.reactivex.rxjava3.functions.Function

/** Pairs the scheduled episodes fetched for a batch of series ids with those ids. */
class ScheduledEpisodeMapper(private val seriesIds: List<String>) :
    Function<List<ScheduledEpisode>, RecordingSeriesRepository.ScheduledEpisodeBatch> {

    override fun apply(episodes: List<ScheduledEpisode>): RecordingSeriesRepository.ScheduledEpisodeBatch =
        RecordingSeriesRepository.ScheduledEpisodeBatch(seriesIds, episodes)
}
