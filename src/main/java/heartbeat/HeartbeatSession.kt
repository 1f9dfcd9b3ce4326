package heartbeat

import app.velvolix.MultiCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * An app session that reports a heartbeat event every [intervalSeconds] while it runs
 * (app.velvolix.MultiCallback kind 25 logs each one with the session's [startTime]).
 */
class HeartbeatSession(
    @JvmField val startTime: Long = System.currentTimeMillis(),
    private val intervalSeconds: Long = 60L
) {
    private var ticks: Disposable? = null

    /** Starts the heartbeats; a running session is not started twice. */
    fun start() {
        if (ticks != null) return
        ticks = Observable.interval(intervalSeconds, TimeUnit.SECONDS).subscribe(MultiCallback(this, 25))
    }

    /** Stops the heartbeats. */
    fun stop() {
        ticks?.dispose()
        ticks = null
    }
}
