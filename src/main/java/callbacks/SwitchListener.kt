package callbacks

import com.symerex.client.connect.core.log.Logger2

/**
 * What runs when a task queue has started all its tasks; [kind] selects it (1, the only kind its
 * callers use: the sync after sign-in of the main screen's session helper [target] is under way,
 * which is logged).
 */
class SwitchListener(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        Logger2.getInstance().debug("SessionHelper", "sync after sign-in started")
    }
}
