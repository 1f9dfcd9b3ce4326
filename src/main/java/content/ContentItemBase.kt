package content

import io.reactivex.rxjava3.core.Completable

/**
 * A content item whose full details are loaded on demand.
 */
interface ContentItemBase {

    /**
     * Loads the item's full details; completes at once when they are already loaded.
     */
    fun loadDetails(): Completable
}
