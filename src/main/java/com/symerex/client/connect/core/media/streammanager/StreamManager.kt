package com.symerex.client.connect.core.media.streammanager

import media.config.MediaConfig

/**
 * Counts the account's concurrent streams with the stream service: a stream is announced when it
 * starts, kept alive by heartbeats and released when it stops. The service may refuse a stream
 * (too many streams, not allowed here); any other failure lets the stream play ("fails open").
 */
interface StreamManager {

    /** The service's answer to a start or a heartbeat. */
    sealed class SessionResult {
        /** The stream may play; message is the service's note, if any. */
        class Allowed(@JvmField val message: String?) : SessionResult()

        /** The stream is refused: the message to show, its display code and the HTTP status. */
        class Rejected(
            @JvmField val errorMessage: String,
            @JvmField val displayCode: String,
            @JvmField val statusCode: Long,
        ) : SessionResult()
    }

    /** Announces the stream of [media]; blocks until the service answers. */
    fun startPlayback(media: MediaConfig): SessionResult

    /** Keeps the stream of [media] alive; [timestamp] is the playback position (ms). */
    fun sendHeartbeat(media: MediaConfig, timestamp: Long): SessionResult

    /** Releases the stream of [media], stopped at [position] (ms); blocks until sent. */
    fun stopPlayback(media: MediaConfig, position: Long)

    /** How often (ms) heartbeats must come for the service to keep the stream. */
    fun getTimeoutMs(): Long
}
