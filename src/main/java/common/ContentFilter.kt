package common

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ClientUtils
import io.reactivex.rxjava3.functions.Predicate

/**
 * A content predicate of a data source's chain, picked by kind.
 * Kind 27: the visibility of a recent (ValidatedDataSource): kept when the client config shows
 * unsubscribed content, else only when the account is entitled to it (app.content.ContentFilter).
 */
class ContentFilter(@JvmField val kind: Int) : Predicate<Any> {

    override fun test(item: Any): Boolean {
        val content = item as ContentData
        return when (kind) {
            else -> ClientUtils.shouldShowUnsubscribedContent() || app.content.ContentFilter.isAllowed(content)
        }
    }
}
