/*
 * Maps a list of ResolvedItem to a one-item Observable. It emits Success with the first entry's
 * content when StringUtils.hasItems accepts the list, and Empty otherwise.
 */
package app.content.deeplink

import app.dispatch.ContentListSource.ResolvedItem
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.util.StringUtils

object FirstItemMapper : Function<Any, Any> {
    override fun apply(content: Any): Any {
        val models = content as List<ResolvedItem>
        return if (StringUtils.hasItems(models)) Observable.just(Result2.Success(models[0].content))
        else Observable.just(Result2.Empty)
    }
}
