package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

/**
 * Tracking URLs for click, view and error events.
 */
data class TrackingInfo(
    @SerializedName("click_events")
    var clickEventsUrls: List<String> = listOf(),

    @SerializedName("view_events")
    var viewEventsUrls: List<String> = listOf(),

    @SerializedName("error_events")
    var errorEventsUrls: List<String> = listOf()
)
