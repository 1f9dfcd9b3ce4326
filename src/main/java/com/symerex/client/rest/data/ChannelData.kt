package com.symerex.client.rest.data

/**
 * A channel as the REST API returns it (the JSON keys are the field names). Channels compare by
 * value, so a stored channel equals the fresh API channel as long as none of its data changed.
 * channel_number is -1 for a channel without a number.
 */
data class ChannelData(
    var id: String = "",
    var name: String = "",
    var channel_number: Long = -1,
    var media_aspect_ratio: String? = null,
    var offers: List<OfferData>? = null,
    /** The channel's media class; an OTT channel's is listed in "linear_ott_media_class". */
    var media_class: String? = null
)
