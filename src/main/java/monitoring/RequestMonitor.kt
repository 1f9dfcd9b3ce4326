package monitoring

import java.util.concurrent.atomic.AtomicLong

/**
 * Follows the content requests the app makes (the carousel loads): how many were made and when
 * the latest one was. The app holds one, [shared].
 */
class RequestMonitor {

    private val requests = AtomicLong()

    /** When the latest request was made (System.currentTimeMillis); 0 before any. */
    @Volatile
    private var lastRequestTime = 0L

    /** Records that a request is being made now. */
    fun notifyRequest() {
        requests.incrementAndGet()
        lastRequestTime = System.currentTimeMillis()
    }

    companion object {
        @JvmField
        val shared = RequestMonitor()
    }
}
