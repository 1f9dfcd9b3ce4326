package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.epg.Channel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves channel ids into the loader's guide channels, in order; ids the guide does not know
 * are left out.
 */
class ChannelsLookupFunction(private val loader: SeriesChannelLoader) : Function<List<String>, Observable<Channel>> {

    override fun apply(channelIds: List<String>): Observable<Channel> =
        Observable.fromIterable(channelIds.mapNotNull { loader.epgDataLoader.getChannel(it) })
}
