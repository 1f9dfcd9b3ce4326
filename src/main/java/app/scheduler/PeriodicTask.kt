package app.scheduler

import android.os.Handler
import android.os.Looper
import app.playback.ActionRunnable3

/**
 * Runs [action] on the main thread every [periodMillis]: [schedule] runs it and posts the next run,
 * a [Tick] that clears [scheduled] and schedules again (ActionRunnable3 kind 22). A second
 * [schedule] while a run is pending does nothing.
 */
class PeriodicTask(private val periodMillis: Long, private val action: Runnable) {

    private val handler = Handler(Looper.getMainLooper())

    /** Whether the next run is posted. */
    @JvmField
    var scheduled: Boolean = false

    fun schedule() {
        if (scheduled) {
            return
        }
        scheduled = true
        action.run()
        handler.postDelayed(ActionRunnable3(Tick(this), 22), periodMillis)
    }

    /** One pending run of [outer]. */
    class Tick(@JvmField val outer: PeriodicTask)
}
