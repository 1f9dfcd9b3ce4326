package com.symerex.client.rest.data

/**
 * The body of a series recording update: the series, the names of the settings the update sets
 * (update_fields) and the series' rules, one entry per channel (or one across all channels), as
 * in [CreateSeriesRecording].
 */
data class UpdateSeriesRecording(
    val series_id: String,
    val update_fields: List<String>,
    val series_recording_info: List<CreateSeriesChannelInfo>
)
