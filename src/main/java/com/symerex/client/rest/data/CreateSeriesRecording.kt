package com.symerex.client.rest.data

/**
 * The body of a series recording request: the series, the recording devices to record on, one
 * entry per channel (or one across all channels) and the requesting device.
 */
data class CreateSeriesRecording(
    val series_id: String,
    val recording_devices: List<String>,
    val series_recording_info: List<CreateSeriesChannelInfo>,
    val client_device_id: String?
)
