package com.symerex.client.rest.data

/**
 * A channel as the REST API returns it (the JSON keys are the field names). Channels compare by
 * value, so a stored channel equals the fresh API channel as long as none of its data changed.
 */
data class ChannelData(
    var id: String = "",
    var name: String = "",
    var media_aspect_ratio: String? = null,
    var offers: List<OfferData>? = null
)
