package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.ScheduledEpisode

/** Turns the scheduled episodes of series recordings into the recordings stored for them. */
class ScheduledEpisodeConversions {

    /**
     * A scheduled recording of the episode's program on its channel, in its time slot. It takes
     * the settings of the stored series recording of the episode's series and channel when there
     * is one. [loader] is the repository whose fetch brought the episode.
     */
    fun toScheduledAsset(episode: ScheduledEpisode, loader: RecordingSeriesRepository): Recording {
        val recording = Recording()
        recording.program_id = episode.program_id
        recording.shared_ref_id = episode.shared_ref_id
        recording.series_id = episode.series_id
        recording.channel_id = episode.channel_id
        recording.start_time = episode.program_start_time
        recording.end_time = episode.program_end_time
        recording.recording_status = "scheduled"
        RecordingManager.storage.getSeriesRecordings(episode.series_id)
            .firstOrNull { it.channel_id == episode.channel_id || it.is_series_across_all_channels }
            ?.let { series ->
                recording.post_roll_duration = series.post_roll_duration
                recording.allow_repeat_recording = series.allow_repeat_recording
                recording.is_series_across_all_channels = series.is_series_across_all_channels
            }
        return recording
    }
}
