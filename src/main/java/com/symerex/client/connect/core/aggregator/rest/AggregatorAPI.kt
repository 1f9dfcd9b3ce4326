package com.symerex.client.connect.core.aggregator.rest

import com.symerex.client.rest.data.ScheduledEpisode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * The aggregator service's calls. The code holds no REST client definition for it: the requests'
 * paths are not known here, and the implementation is supplied where the service is connected.
 */
interface AggregatorAPI {

    /**
     * The scheduled episodes of the comma-separated series ids on the comma-separated channel
     * ids (the channels the account is entitled to) that the profile has no recording of yet.
     */
    fun getScheduledSeriesRecordingEpisodes(profileId: String?, accountId: String?, seriesIds: String,
                                            channelIds: String): Single<List<ScheduledEpisode>>

    /**
     * One page of the tile rows of the tile list [tileListId], with the request's parameters
     * (its page "length", the "next_tile_id" it starts at and the request defaults).
     */
    fun getTileListV2(tileListId: String, params: Map<String, String>): Observable<AggregatorTileListResponse>
}
