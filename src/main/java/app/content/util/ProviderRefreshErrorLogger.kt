/*
 * Logs a failed provider list refresh with its message; the input must be a Throwable.
 */
package app.content.util

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

object ProviderRefreshErrorLogger : Consumer<Any> {
	override fun accept(error: Any) {
		(error as Throwable).let {
			Logger2.getInstance().error("OttAppProvider", "Error while refreshing providers list ".plus(it.message))
		}
	}
}
