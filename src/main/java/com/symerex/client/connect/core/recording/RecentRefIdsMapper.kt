/*
 * Turns the fetched recently watched entries into their ref_id list for a flatMap, with null where
 * an entry has no item; an empty list instead signals the handler's refreshEvents and emits
 * nothing.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import app.personalization.RecentEntry

class RecentRefIdsMapper(private val handler: RecordingsRefreshPolicyHandler) :
    Function<List<RecentEntry>, ObservableSource<List<String?>>> {

    override fun apply(recentEventList: List<RecentEntry>): Observable<List<String?>> =
        if (StringUtils.isEmpty(recentEventList)) {
            handler.refreshEvents.onNext(Unit)
            Observable.empty()
        } else {
            Observable.just(recentEventList.map { entry -> entry.item?.ref_id })
        }
}
