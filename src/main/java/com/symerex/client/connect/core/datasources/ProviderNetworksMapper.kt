/*
 * Collects provider-network names from search navigators into the owner's pendingItems. It then
 * requests networks for at most the first 30 names and maps that Single into an Observable through
 * a mode-0 SearchResultMapper. An empty navigator list yields an empty Observable.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.rest.data.Navigator
import com.symerex.client.util.CollectionUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import java.util.Locale

class ProviderNetworksMapper(@JvmField val owner: NetworkSearchDataSource) : Function<Any, Observable<*>> {
    @Throws(Throwable::class)
    override fun apply(o: Any): Observable<*> {
        val navigatorList = o as List<Navigator>
        val isEmpty = CollectionUtils.isEmpty(navigatorList)
        return if (!isEmpty) {
            for (navigator in navigatorList) {
                // valueOf throws IllegalArgumentException when an upper-cased navigator name
                // matches no Facet constant.
                val facet = SearchRequest.Facet.valueOf(navigator.name.uppercase(Locale.getDefault()))
                if (facet == SearchRequest.Facet.PROVIDER_NETWORKS) {
                    for (entry in navigator.entries) {
                        // Names are only appended here and pendingItems is never cleared, so
                        // repeated calls keep adding to it.
                        owner.pendingItems.add(entry.name)
                    }
                }
            }
            // With 45 pending names the sublist holds the first 30; with 12 it holds all 12.
            val networkNames = owner.pendingItems.subList(
                0,
                Math.min(30.0, owner.pendingItems.size.toDouble()).toInt()
            )
            val networks = AppManager.onDemandSearchService.networks(networkNames)
            SingleFlatMapObservable(networks, SearchResultMapper(owner, 0) as Function<Any?, Observable<Any?>>)
        } else {
            Observable.empty<Any>()
        }
    }
}
