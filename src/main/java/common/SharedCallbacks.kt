package common

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error callbacks shared by the loads that may fail without harm; [kind] says which load.
 * Kind 4: the latest episode of a series could not be loaded (the series page shows without it).
 */
class SharedCallbacks(private val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            4 -> Logger2.getInstance().error("Z", "Failed to load the latest episode: $error")
            else -> Logger2.getInstance().error("SharedCallbacks", "Load failed: $error")
        }
    }
}
