package com.symerex.client.rest.data

import com.symerex.client.rest.data.sharedref.SharedRef

/**
 * An item of a PCD carousel's content list as the screen API returns it. An item that fills an ad
 * slot carries its advertisement; other items carry the one program, on-demand title, series,
 * network or shared reference they stand for (ContentDataMapper.fromContent maps them).
 */
data class Content(
    var advertisement: Advertisement? = null,
    var program: ProgramData? = null,
    var vod: VideoOnDemandData? = null,
    var series: SeriesData? = null,
    var network: NetworkData? = null,
    var shared_ref: SharedRef? = null
)
