package app.engine.stats

/**
 * One periodic stream report from the engine: the stream it describes, the video track playing,
 * that track's bitrate and when it was measured.
 */
class MediaStatsReport(
    val streamInfo: Any?,
    val trackId: Any?,
    val bitrate: Long,
    val timestamp: Long
) {
    override fun toString(): String {
        return "MediaStatsReport(streamInfo=$streamInfo, trackId=$trackId, bitrate=$bitrate, timestamp=$timestamp)"
    }
}
