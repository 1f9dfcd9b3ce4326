/*
 * RxJava mapper that holds back emission for "shared_ref" items until
 * ContentListSource.ensureRecordingReady completes. Other items emit at once, because their wait
 * is an already-completed Completable.
 */
package app.content.deeplink

import io.reactivex.rxjava3.core.Observable
import app.dispatch.ContentListSource
import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.deeplink.DeeplinkHelper
import com.symerex.client.connect.core.media.MediaAvailability
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty

class SharedRefExpander(
    val deeplinkHelper: DeeplinkHelper,
    val kind: Int,
) : Function<Any, Any> {

    /**
     * Kind 0 emits every item MediaAvailability.getMediaList returns for the content. Any other kind
     * emits the content itself.
     */
    override fun apply(content: Any): Any =
        when (kind) { 0 -> {
            val item = content as ContentData
            // The ref type check is exact and case-sensitive. If the readiness Completable errors,
            // andThen passes the error on and nothing is emitted.
            val ensure =
                if (item.refType == "shared_ref") ContentListSource.ensureRecordingReady(item.id, item.refId)
                else CompletableEmpty.INSTANCE
            // The media list is fetched when apply runs, before the wait finishes; only its
            // emission is delayed.
            ensure.andThen(Observable.fromIterable(MediaAvailability.getMediaList(item, true))) }
        else -> {
            val item = content as ContentData
            val ensure =
                if (item.refType == "shared_ref") ContentListSource.ensureRecordingReady(item.id, item.refId)
                else CompletableEmpty.INSTANCE
            ensure.andThen(Observable.just(item)) }
    }
}
