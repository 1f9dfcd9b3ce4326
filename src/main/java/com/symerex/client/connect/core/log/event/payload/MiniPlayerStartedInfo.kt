/*
 * Holds the fields reported when the mini player starts, and each field's Gson SerializedName
 * annotation gives its JSON key. Channel id, name and media id are read from the Channel once, at
 * construction. equals and hashCode cover the same thirteen fields, so two infos built from equal
 * values compare equal and hash alike.
 */
package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.EventInfo
import java.util.Objects

class MiniPlayerStartedInfo(channel: Channel, @field:SerializedName("media_class") private var mediaClass: String,
                            @field:SerializedName("artifact_type") private var artifactType: String,
                            @field:SerializedName("hmm_dai_playback_session_id") private var hmmPlaybackSessionId: String,
                            @field:SerializedName("service_name") private var serviceName: String,
                            @field:SerializedName("prog_dai_zone_id") private var progDaiZoneId: String,
                            @field:SerializedName("media_quality_url") private var mediaQualityUrl: String,
                            @field:SerializedName("player_session_type") private var playerSessionType: String,
                            @field:SerializedName("is_pdai_eligible") private var isPdaiEligible: String,
                            @field:SerializedName("is_qam_dai_eligible") private var isQAMDaiEligible: String,
                            @field:SerializedName("last_pdai_error_timestamp") private var lastPdaiErrorTimestamp: Long?) : EventInfo() {
    @SerializedName("channel_id")
    private var channelId: String = channel.id

    @SerializedName("channel_name")
    private var channelName: String = channel.name

    @SerializedName("media_id")
    private var mediaId: String = channel.mediaId

    /**
     * The javaClass comparison means an instance of a subclass never equals a
     * MiniPlayerStartedInfo, even with the same field values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as MiniPlayerStartedInfo
        // Compares the fields one by one and returns false at the first mismatch.
        // lastPdaiErrorTimestamp is a nullable Long, and == treats two nulls as equal.
        return if (channelId != that.channelId) false else if (channelName != that.channelName) false else if (mediaId != that.mediaId) false else if (mediaClass != that.mediaClass) false else if (artifactType != that.artifactType) false else if (hmmPlaybackSessionId != that.hmmPlaybackSessionId) false else if (serviceName != that.serviceName) false else if (progDaiZoneId != that.progDaiZoneId) false else if (mediaQualityUrl != that.mediaQualityUrl) false else if (playerSessionType != that.playerSessionType) false else if (isPdaiEligible != that.isPdaiEligible) false else if (isQAMDaiEligible != that.isQAMDaiEligible) false else lastPdaiErrorTimestamp == that.lastPdaiErrorTimestamp
    }

    /**
     * Objects.hash accepts the nullable timestamp, so a null value hashes without error,
     * consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(channelId, channelName, mediaId, mediaClass, artifactType, hmmPlaybackSessionId, serviceName, progDaiZoneId, mediaQualityUrl, playerSessionType,
                isPdaiEligible, isQAMDaiEligible, lastPdaiErrorTimestamp)
    }

}
