package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.functions.Function

/**
 * The first step of the guide's channel load for [region]: of the channel search's hits, keeps
 * those that carry a channel (a response without hits gives an empty list).
 */
class ChannelFilter(@JvmField val epgRepository: EpgRepository, @JvmField val region: String) :
        Function<SearchDetailsResponse, List<SearchHitDetails>> {

    override fun apply(response: SearchDetailsResponse): List<SearchHitDetails> {
        val hits = response.hits ?: emptyList()
        val channelHits = hits.filter { it.result?.channel != null }
        EpgRepository.logMessage("Channel search for region: $region found ${channelHits.size} channels in ${hits.size} hits")
        return channelHits
    }
}
