/*
 * Holds one HMM DAI ad record, with start times and durations for the ad break, the ad and the
 * action, planned and received ad counts, identifiers, action URLs, the beacon URL count and
 * index, and the service name, serialized by Gson under the annotated snake_case names.
 * HMMDAIAdTrackingEvent and HmmDaiAdsEvent each take one alongside a ContentInfo. equals and
 * hashCode cover all seventeen constructor fields, so records match only when every field does.
 */
package com.symerex.client.connect.core.log.event.hmm

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo
import java.util.Objects

class HmmDaiAdInfo(
    @SerializedName("ad_event")
    private var adEvent: String,
    @SerializedName("ad_break_duration")
    private var adBreakDuration: Long,
    @SerializedName("ad_duration")
    private var adDuration: Long,
    @SerializedName("action_duration")
    private var actionDuration: Long,
    @SerializedName("ad_break_start_time")
    private var adBreakStartTime: Long,
    @SerializedName("ad_start_time")
    private var adStartTime: Long,
    @SerializedName("action_start_time")
    private var actionStartTime: Long,
    @SerializedName("total_planned_ads_in_break")
    private var totalPlannedAdsInBreak: Int,
    @SerializedName("total_received_ads_in_break")
    private var totalReceivedAdsInBreak: Int,
    @SerializedName("ad_break_id")
    private var adBreakId: String,
    @SerializedName("hmm_dai_ad_id")
    private var hmmDaiAdId: String,
    @SerializedName("hmm_dai_playback_session_id")
    private var hmmDaiPlaybackSessionId: String,
    @SerializedName("ad_action_urls")
    private var adActionUrls: String,
    @SerializedName("player_session_type")
    private var playerSessionType: String,
    @SerializedName("beacon_url_count")
    private var hmmDAIAdBeaconUrlCount: Int,
    @SerializedName("beacon_url_index")
    private var hmmDAIAdBeaconUrlIndex: Int,
    @SerializedName("service_name")
    private var serviceName: String
) : EventInfo() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other fails here because its javaClass is null.
        if (HmmDaiAdInfo::class.java != other?.javaClass) return false

        other as HmmDaiAdInfo

        if (adEvent != other.adEvent) return false
        // The Long and Int fields are non-null primitives, so these checks compare plain values.
        if (adBreakDuration != other.adBreakDuration) return false
        if (adDuration != other.adDuration) return false
        if (actionDuration != other.actionDuration) return false
        if (adBreakStartTime != other.adBreakStartTime) return false
        if (adStartTime != other.adStartTime) return false
        if (actionStartTime != other.actionStartTime) return false
        if (totalPlannedAdsInBreak != other.totalPlannedAdsInBreak) return false
        if (totalReceivedAdsInBreak != other.totalReceivedAdsInBreak) return false
        if (adBreakId != other.adBreakId) return false
        if (hmmDaiAdId != other.hmmDaiAdId) return false
        if (hmmDaiPlaybackSessionId != other.hmmDaiPlaybackSessionId) return false
        if (adActionUrls != other.adActionUrls) return false
        if (playerSessionType != other.playerSessionType) return false
        if (hmmDAIAdBeaconUrlCount != other.hmmDAIAdBeaconUrlCount) return false
        if (hmmDAIAdBeaconUrlIndex != other.hmmDAIAdBeaconUrlIndex) return false
        // Any field added to the constructor must be compared here and hashed below, or equal
        // records could differ in hash.
        if (serviceName != other.serviceName) return false

        return true
    }

    override fun hashCode(): Int {
        // Objects.hash boxes the Long and Int fields into its argument array and hashes them in
        // this order, so reordering the list changes the hash values but not equality.
        return Objects.hash(
            adEvent,
            adBreakDuration,
            adDuration,
            actionDuration,
            adBreakStartTime,
            adStartTime,
            actionStartTime,
            totalPlannedAdsInBreak,
            totalReceivedAdsInBreak,
            adBreakId,
            hmmDaiAdId,
            hmmDaiPlaybackSessionId,
            adActionUrls,
            playerSessionType,
            hmmDAIAdBeaconUrlCount,
            hmmDAIAdBeaconUrlIndex,
            serviceName
        )
    }
}
