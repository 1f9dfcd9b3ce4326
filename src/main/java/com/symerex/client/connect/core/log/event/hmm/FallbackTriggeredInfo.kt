/*
 * Holds the details of a playback fallback, serialized by Gson under the snake_case names in the
 * annotations. The channel id, name and media id are read from the Channel when the object is
 * built, and the Channel itself is not stored as a field. equals and hashCode cover the same
 * twelve fields, so two records with equal values count as one in sets and map keys.
 */
package com.symerex.client.connect.core.log.event.hmm

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.EventInfo
import java.util.Objects

class FallbackTriggeredInfo(
    channel: Channel,
    @SerializedName("media_class")
    private var mediaClass: String,
    @SerializedName("hmm_dai_playback_session_id")
    private var hmmPlaybackSessionId: String,
    @SerializedName("service_name")
    private var serviceName: String,
    @SerializedName("prog_dai_zone_id")
    private var progDaiZoneId: String,
    @SerializedName("media_quality_url")
    private var mediaQualityUrl: String,
    @SerializedName("player_session_type")
    private var playerSessionType: String,
    @SerializedName("is_pdai_eligible")
    private var isPdaiEligible: String,
    @SerializedName("is_qam_dai_eligible")
    private var isQAMDaiEligible: String,
    @SerializedName("last_pdai_error_timestamp")
    private var lastPdaiErrorTimestamp: Long?
) : EventInfo() {
    /**
     * Copied at construction, so this field keeps the id the Channel had at that moment.
     */
    @SerializedName("channel_id")
    private var channelId: String = channel.id

    @SerializedName("channel_name")
    private var channelName: String = channel.name

    @SerializedName("media_id")
    private var mediaId: String = channel.mediaId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other fails here because its javaClass is null.
        if (FallbackTriggeredInfo::class.java != other?.javaClass) return false

        other as FallbackTriggeredInfo

        if (channelId != other.channelId) return false
        if (channelName != other.channelName) return false
        if (mediaId != other.mediaId) return false
        if (mediaClass != other.mediaClass) return false
        if (hmmPlaybackSessionId != other.hmmPlaybackSessionId) return false
        if (serviceName != other.serviceName) return false
        if (progDaiZoneId != other.progDaiZoneId) return false
        if (mediaQualityUrl != other.mediaQualityUrl) return false
        if (playerSessionType != other.playerSessionType) return false
        if (isPdaiEligible != other.isPdaiEligible) return false
        if (isQAMDaiEligible != other.isQAMDaiEligible) return false
        // lastPdaiErrorTimestamp is a nullable Long; != compares by value, so two nulls match and
        // a null never matches a number.
        if (lastPdaiErrorTimestamp != other.lastPdaiErrorTimestamp) return false

        return true
    }

    override fun hashCode(): Int {
        // Objects.hash takes the same twelve fields that equals compares, so equal records hash
        // alike; a null timestamp adds zero for its slot.
        return Objects.hash(
            channelId,
            channelName,
            mediaId,
            mediaClass,
            hmmPlaybackSessionId,
            serviceName,
            progDaiZoneId,
            mediaQualityUrl,
            playerSessionType,
            isPdaiEligible,
            isQAMDaiEligible,
            lastPdaiErrorTimestamp
        )
    }
}
