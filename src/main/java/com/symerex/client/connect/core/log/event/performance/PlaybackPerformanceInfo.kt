package com.symerex.client.connect.core.log.event.performance

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/**
 * What the playback performance event reports about the current playback: when it was asked
 * for and when it started playing (epoch milliseconds, 0 while unset), the content played, its
 * stream and whether an error was met on the way. The player fills it as playback goes on
 * (Logger2.performanceInfo).
 */
class PlaybackPerformanceInfo : EventInfo() {

    @SerializedName("playback_initiated_timestamp")
    private var playbackInitiatedTimestamp: Long = 0L

    @SerializedName("playback_started_timestamp")
    private var playbackStartedTimestamp: Long = 0L

    @SerializedName("content_type")
    private var contentType: String? = null

    @SerializedName("content_name")
    private var contentName: String? = null

    @SerializedName("channel_id")
    private var channelId: String? = null

    @SerializedName("media_url")
    private var mediaUrl: String? = null

    @SerializedName("mime_type")
    private var mimeType: String? = null

    @SerializedName("encountered_error")
    private var encounteredError: Boolean = false

    fun getPlaybackInitiatedTimestamp(): Long = playbackInitiatedTimestamp

    fun getPlaybackStartedTimestamp(): Long = playbackStartedTimestamp

    /** Marks now as the time the playback was asked for. */
    fun updatePlaybackInitiatedTimestamp() {
        playbackInitiatedTimestamp = System.currentTimeMillis()
    }

    /** Marks now as the time the playback started playing. */
    fun updatePlaybackStartedTimestamp() {
        playbackStartedTimestamp = System.currentTimeMillis()
    }

    fun setContentType(contentType: String?) {
        this.contentType = contentType
    }

    fun setContentName(contentName: String?) {
        this.contentName = contentName
    }

    fun setChannelId(channelId: String?) {
        this.channelId = channelId
    }

    /** The stream played: its url and mime type. */
    fun updateMediaInfo(url: String?, mimeType: String?) {
        this.mediaUrl = url
        this.mimeType = mimeType
    }

    fun setEncounteredError(encounteredError: Boolean) {
        this.encounteredError = encounteredError
    }
}
