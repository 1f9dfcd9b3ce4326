package com.symerex.client.connect.core.media.streammanager

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.workerqueue.WorkerQueue
import media.config.MediaConfig
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The stream session of one playback: announced to the stream service through [streamManager] when
 * it starts, kept alive with a heartbeat at the service's interval, and released when playback
 * stops or stays paused too long ([pauseTimeoutTask], scheduled by the player). A player that
 * resumes after that timeout gets a new session.
 */
class StreamSessionManager(
    private val streamManager: StreamManager,
    private val media: MediaConfig,
    private val sessionId: String,
) {
    private var heartbeatExecutor = Executors.newSingleThreadScheduledExecutor()
    private var heartbeat: ScheduledFuture<*>? = null

    /** True while the service counts this stream. */
    var active: Boolean = false
        private set

    /** The playback position (ms) reported with heartbeats and the stop. */
    @Volatile
    var position: Long = 0L

    /** Told when the session has been acquired again after a resume. */
    var listener: StreamSessionListener? = null

    /** Releases the session once playback has stayed paused for the scheduled time. */
    val pauseTimeoutTask: WorkerQueue.ScheduledTask = object : WorkerQueue.ScheduledTask() {
        override fun run() {
            Logger2.getInstance().info("StreamSessionManager", "paused too long, releasing stream session")
            stop()
        }
    }

    /** Announces the stream; heartbeats start when the service allows it. */
    @Synchronized
    fun start(): StreamManager.SessionResult {
        val result = streamManager.startPlayback(media)
        if (result is StreamManager.SessionResult.Allowed) {
            active = true
            val interval = streamManager.getTimeoutMs()
            heartbeat?.cancel(false)
            if (heartbeatExecutor.isShutdown) {
                heartbeatExecutor = Executors.newSingleThreadScheduledExecutor()
            }
            heartbeat = heartbeatExecutor.scheduleAtFixedRate({ sendHeartbeat() }, interval, interval, TimeUnit.MILLISECONDS)
            listener?.onSessionsAcquired(sessionId)
        }
        return result
    }

    private fun sendHeartbeat() {
        val result = streamManager.sendHeartbeat(media, position)
        if (result is StreamManager.SessionResult.Rejected) {
            Logger2.getInstance().warn("StreamSessionManager", "heartbeat rejected: {} {}", result.statusCode, result.errorMessage)
        }
    }

    /** Releases the session: heartbeats stop and the service is told. Does nothing when inactive. */
    @Synchronized
    fun stop() {
        heartbeat?.cancel(false)
        heartbeat = null
        heartbeatExecutor.shutdown()
        pauseTimeoutTask.work.future?.cancel(false)
        if (active) {
            active = false
            streamManager.stopPlayback(media, position)
        }
    }

    /** Playback of [player] resumed: the pause timeout is called off, or a released session restarts. */
    @Synchronized
    fun notifyStreamResumed(player: StreamSessionListener) {
        listener = player
        pauseTimeoutTask.work.future?.cancel(false)
        if (!active) {
            WorkerQueue.ScheduledTask.schedule(object : WorkerQueue.ScheduledTask() {
                override fun run() {
                    start()
                }
            }, 0, TimeUnit.MILLISECONDS)
        }
    }
}
