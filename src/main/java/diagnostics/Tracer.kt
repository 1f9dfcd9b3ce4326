package diagnostics

import android.os.SystemClock
import com.symerex.client.connect.core.log.Logger2

/**
 * Times a traced flow (the DMA lookup and the lineup switch it leads to): begin() starts the
 * trace, and each checkpoint() writes the time since it began, numbered in order.
 */
class Tracer {

    private var startedAt = 0L
    private var checkpoints = 0

    fun begin() {
        startedAt = SystemClock.elapsedRealtime()
        checkpoints = 0
    }

    fun checkpoint() {
        checkpoints++
        Logger2.getInstance().trace("Tracer", "checkpoint %d at %d ms", checkpoints, SystemClock.elapsedRealtime() - startedAt)
    }

    companion object {
        /** The one trace the DMA flow shares. */
        @JvmField
        val shared = Tracer()
    }
}
