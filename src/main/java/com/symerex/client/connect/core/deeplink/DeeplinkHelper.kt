package com.symerex.client.connect.core.deeplink

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.core.util.Result2
import io.reactivex.rxjava3.core.Observable

/**
 * Resolves the content that a deep link names into items that can be opened: shared references
 * are loaded with their details, and every item is looked up by its ref id and ref type.
 */
class DeeplinkHelper {

    /**
     * Loads the details of a shared reference. Emits Success with the loaded content, or Failure
     * when it can't be loaded.
     */
    fun resolveSharedRef(item: ContentData): Observable<Result2<ContentData>> =
        ContentLoader.resolveContent(item.refId, "shared_ref", item, false, null)
            .map<Result2<ContentData>> { Result2.Success(it) }
            .onErrorReturnItem(Result2.Failure)
            .toObservable()

    companion object {
        /**
         * Looks the item up by its ref id and ref type, reusing the item where it already holds
         * the details; emits the resolved content, or nothing when the lookup fails.
         */
        @JvmStatic
        fun resolveItem(helper: DeeplinkHelper, item: ContentData): Observable<ContentData> =
            ContentLoader.resolveContent(item.refId, item.refType, item, false, null)
                .toObservable()
                .onErrorResumeNext { Observable.empty() }
    }
}
