/*
 * Treats a navigator entry's name as a channel id and looks it up in the EPG repository. It emits
 * one ContentData for a known channel and nothing otherwise, logging why the entry was dropped.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.NavigatorEntry
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

object NavigatorEntryChannelMapper : Function<Any, Observable<ContentData>> {
    override fun apply(o: Any): Observable<ContentData> {
        val entry = o as NavigatorEntry
        val id = entry.name
        // An empty name is rejected before the repository is queried. The log tag names the facet
        // data source that uses this mapper.
        if (id.isNotEmpty()) {
            val channel = AppManager.appDependencies.epgRepository.getChannel(entry.name)
            if (channel != null) {
                return Observable.just(ContentDataMapper.fromChannel(channel))
            } else {
                Logger2.getLogger().log("ChannelSearchByFacetsDataSource", "Channel id {} is not part of EPG.", entry.name)
            }
        } else {
            Logger2.getLogger().log("ChannelSearchByFacetsDataSource", "Entry is invalid")
        }
        // Returning empty rather than an error lets flatMap skip a bad entry without ending the
        // whole channel stream.
        return Observable.empty()
    }
}
