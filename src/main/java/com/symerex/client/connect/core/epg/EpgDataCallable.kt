package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * The channels stored for [region], read when the deferred stream is subscribed: one list, empty
 * when the region has none stored.
 */
class EpgDataCallable(
    @JvmField val database: EpgDatabase,
    @JvmField val region: String
) : Supplier<ObservableSource<MutableList<ChannelData>>> {
    override fun get(): ObservableSource<MutableList<ChannelData>> = Observable.just(database.getChannels(region))
}
