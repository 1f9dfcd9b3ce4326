package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.functions.Function

/**
 * The guide's channel load for [region]: the channel of each kept search hit (ChannelFilter), in
 * the order of the hits.
 */
class ChannelMapper(@JvmField val epgRepository: EpgRepository, @JvmField val region: String) :
        Function<List<SearchHitDetails>, List<ChannelData>> {

    override fun apply(hits: List<SearchHitDetails>): List<ChannelData> = hits.mapNotNull { it.result?.channel }
}
