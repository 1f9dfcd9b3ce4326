package com.symerex.client.rest

import com.symerex.client.rest.data.RecentsPostData
import com.symerex.client.rest.data.RecentsResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The personalization service's recents calls. As with [GuideAPI], the code holds no REST client
 * definition for it; the implementation is supplied where the service is connected.
 */
interface PrefsAPI {

    /**
     * The recently watched items of the profile [userId], signed with [authToken]. Each filter may
     * be null: [category], [watchedState] ("true" or "false"), one [tag], the [lineup] and the
     * [limit] of items (as text).
     */
    fun getRecents(userId: String?, authToken: String?, category: String?, watchedState: String?,
                   tag: String?, lineup: String?, limit: String?): Observable<RecentsResponse>

    /** Adds the items of [body] to the recents of the profile [userId]. */
    fun addRecents(userId: String?, authToken: String?, body: RecentsPostData): Completable
}
