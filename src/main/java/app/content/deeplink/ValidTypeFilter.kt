/*
 * Predicate keeping ResolvedItems whose kind isn't -1, the value DeeplinkTypeMapper gives
 * unmatched items.
 */
package app.content.deeplink

import app.dispatch.ContentListSource.ResolvedItem
import io.reactivex.rxjava3.functions.Predicate

object ValidTypeFilter : Predicate<Any> {
    override fun test(content: Any): Boolean =
        (content as ResolvedItem).kind != -1
}
