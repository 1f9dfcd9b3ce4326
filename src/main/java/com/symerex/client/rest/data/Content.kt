package com.symerex.client.rest.data

import com.symerex.client.rest.data.sharedref.SharedRef

/**
 * An item of a PCD carousel's content list as the screen API returns it. An item that fills an ad
 * slot carries its advertisement; other items carry the one program, on-demand title, series,
 * network, shared reference or button's page they stand for (ContentDataMapper.fromContent maps
 * them).
 */
data class Content(
    var advertisement: Advertisement? = null,
    var program: ProgramData? = null,
    var vod: VideoOnDemandData? = null,
    var series: SeriesData? = null,
    var network: NetworkData? = null,
    var shared_ref: SharedRef? = null,
    /** The page that a button tile opens: its title, source query, item template and search ref types. */
    var navigation: Navigation? = null
) {
    data class Navigation(
        var title: String? = null,
        var source_query: String? = null,
        var item_template: String? = null,
        var search_ref_types: String? = null
    )
}
