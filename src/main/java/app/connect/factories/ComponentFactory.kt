/*
 * Creates a new object on every get(), chosen by the index fixed at construction: index 0 gives a
 * DefaultStreamResolver, and every other index gives a StreamTracker.
 */
package app.connect.factories

import com.symerex.client.connect.core.AppManager
import javax.inject.Provider
import player.DefaultStreamResolver
import tracking.StreamTracker

class ComponentFactory(@JvmField val module: AppModule, @JvmField val index: Int) :
    Provider<Any> {

    override fun get(): Any {
        return when (index) {
            // The cast runs only as a check, and its result is discarded.
            0 -> {
                // Fails when the application context is not the AppManager
                AppManager.context as AppManager
                DefaultStreamResolver()
            }
            else -> StreamTracker()
        }
    }
}
