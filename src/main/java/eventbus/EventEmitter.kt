package eventbus

import com.symerex.client.connect.core.log.Logger2

/** Emits the app's events; each event passed on is logged under [TAG]. */
class EventEmitter {
    val logger: Logger2 = Logger2.getInstance()

    companion object {
        const val TAG = "EventEmitter"
    }
}
