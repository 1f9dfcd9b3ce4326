package com.symerex.client.rest.data

/**
 * One channel's entry of a series recording request. A series recorded across all channels is
 * sent as a single entry with a null channel_id.
 */
data class CreateSeriesChannelInfo(
    val channel_id: String?,
    val allow_repeat_recording: Boolean,
    val post_roll_duration: Int,
    val is_series_across_all_channels: Boolean,
    val keep_at_most: Int
)
