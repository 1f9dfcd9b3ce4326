package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import io.reactivex.rxjava3.core.Observable

/**
 * The channels available to the user: the guide's lineup. Channel search results are matched
 * against it, so only channels of the lineup are shown. The app holds one, on AppDependencies.
 */
class AvailabilityDataSource {

    /**
     * The lineup's channels, read when subscribed, in channel-number order: one list, empty while
     * the guide holds none.
     */
    fun observe(): Observable<List<Channel>> = Observable.fromCallable {
        AppManager.appDependencies.epgRepository?.getChannels() ?: emptyList()
    }
}
