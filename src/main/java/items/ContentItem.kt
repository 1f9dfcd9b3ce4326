package items

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Completable

/**
 * A content row item whose full data is loaded on demand: [loadMovie] fetches it, after which
 * [getContent] and [getNextContent] give the loaded item and the one to play after it.
 */
interface ContentItem {
    fun loadMovie(): Completable

    fun hashId(): Int

    fun getContent(): ContentData?

    fun isLive(): Boolean

    fun getNextContent(): ContentData?

    fun isPlayable(): Boolean
}
