package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.rest.data.NetworkData
import io.reactivex.rxjava3.core.Observable

/** Loads networks' data (name, logo and the like) from the guide, by network id. */
object NetworkService {

    /** The data of the network [networkId]; completes empty when no network has that id. */
    fun load(networkId: String): Observable<NetworkData> =
        AppManager.onDemandSearchService.networks(listOf(networkId)).flattenAsObservable { it }
}
