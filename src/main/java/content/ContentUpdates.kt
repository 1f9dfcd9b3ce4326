package content

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Tells whoever shows a content item that the item's data changed (for example a series whose
 * details or media were loaded again), so that it can show the new data.
 */
object ContentUpdates {

    private val changes = PublishSubject.create<ContentData>()

    /** The items whose data changed, as they change. */
    @JvmStatic
    fun changes(): Observable<ContentData> = changes

    /** Reports that [content]'s data changed; a null item reports nothing. */
    @JvmStatic
    fun notifyChanged(content: ContentData?) {
        if (content != null) {
            changes.onNext(content)
        }
    }
}
