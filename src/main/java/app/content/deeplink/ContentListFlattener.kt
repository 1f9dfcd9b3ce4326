/*
 * RxJava mapper that turns a ContentGroup into an Observable of its contents. An empty group gives
 * an Observable that completes at once without emitting.
 */
package app.content.deeplink

import app.playback2.ContentGroup
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

object ContentListFlattener : Function<Any, Any> {
    override fun apply(content: Any): Any {
        val contents = (content as ContentGroup).contents
        return if (contents.isEmpty()) Observable.empty()
        else Observable.fromIterable(contents)
    }
}
