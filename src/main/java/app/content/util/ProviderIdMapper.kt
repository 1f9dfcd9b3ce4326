/*
 * Maps a list of OttProviderData to a map keyed by id, where a later duplicate id wins.
 */
package app.content.util

import com.symerex.client.rest.data.OttProviderData
import io.reactivex.rxjava3.functions.Function

@Suppress("UNCHECKED_CAST")
object ProviderIdMapper : Function<Any, Any> {
	override fun apply(providers: Any): Any {
		return (providers as List<OttProviderData>).associateBy { it.id }
	}
}
