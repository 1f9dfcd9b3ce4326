/*
 * Keeps a compact rule for one series: its id, rerun flag, post-roll, keep-at-most count,
 * across-all-channels flag and set of channel ids. applyRecording merges in a SeriesRecording of
 * the same series, adding its channel and overwriting the scalar settings. After several merges,
 * channels accumulate while the last recording's settings win. equals and hashCode use all six
 * fields, and toString formats them for logs.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.SeriesRecording

/**
 * Lightweight [SeriesRecording]
 */
class SimplifiedSeriesRecording(
    val seriesId: String,
    var allowReruns: Boolean,
    var postRoll: Int,
    channels: Collection<String>,
    var keepAtMost: Int,
    var acrossAllChannels: Boolean
) {
    /**
     * A set, so duplicate channels from the constructor or from applyRecording collapse into one
     * entry.
     */
    val channelIds = HashSet<String>()

    init {
        channels.forEach { c -> channelIds.add(c) }
    }

    /**
     * Defaults are: no reruns, zero post-roll, no channels, keepAtMost of -1, and not across all
     * channels.
     */
    constructor(seriesId: String) :
            this(seriesId, false, 0, emptyList(), -1, false)

    fun applyRecording(seriesRecording: SeriesRecording) {
        // Rejects a recording for another series before any field changes.
        if (seriesId != seriesRecording.series_id) {
            throw IllegalArgumentException("Series Recording does not have matching Series Id!")
        }

        channelIds.add(seriesRecording.channel_id)
        allowReruns = seriesRecording.allow_repeat_recording
        // A non-numeric duration such as "abc" becomes 0 instead of throwing.
        postRoll = seriesRecording.post_roll_duration.toIntOrNull() ?: 0
        acrossAllChannels = seriesRecording.is_series_across_all_channels
        keepAtMost = seriesRecording.keep_at_most
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SimplifiedSeriesRecording

        if (seriesId != other.seriesId) return false

        if (allowReruns != other.allowReruns) return false

        if (channelIds != other.channelIds) return false

        if (postRoll != other.postRoll) return false

        if (acrossAllChannels != other.acrossAllChannels) return false

        if (keepAtMost != other.keepAtMost) return false

        return true
    }

    /**
     * Every hashed field is mutable, so changing an instance while it sits in a hash set or map
     * key changes its hash.
     */
    override fun hashCode(): Int {
        // Uses 1231 and 1237 for true and false, the same values as java.lang.Boolean.hashCode.
        var result = (31 * seriesId.hashCode() + if (allowReruns) 1231 else 1237)
        result = 31 * result + channelIds.hashCode()
        result = 31 * result + postRoll
        result = 31 * result + if (acrossAllChannels) 1231 else 1237
        result = 31 * result + keepAtMost
        return result
    }

    override fun toString(): String {
        return StringBuilder()
            .append("Recording Rule [ ")
            .append("seriesId=").append(seriesId)
            .append(" allowReruns=").append(allowReruns)
            .append(" postRoll=").append(postRoll)
            .append(" channelIds=").append(channelIds)
            .append("] isAcrossAllChannels=").append(acrossAllChannels)
            .append(" keepAtMost=").append(keepAtMost)
            .toString()
    }
}
