/*
 * Holds the ad details that click, view, error and playback payloads share. Some fields come from
 * constructor arguments. Others are read at construction time from the Logger2 and AppLifecycle2
 * singletons: carousel name, screen name, iteration count, time on screen and the
 * background-session flag. The SerializedName annotations give the Gson JSON key for each field.
 * Equality and hashing cover the ad-describing fields only, so two instances built at different
 * moments for the same ad compare equal.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.lifecycle.AppLifecycle2
import com.symerex.client.connect.core.log.EventInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.TimeUtils

import java.util.Objects

import kotlin.math.max

class HPTCommonInfo(
    lineItemId: String,
    lineItemName: String,
    clickToAction: String,
    correlator: ULong,
    tilePosition: Int,
    cacheMaxAge: Int,
    adRefreshRate: Int,
    dwellTime: Int,
    adCreativeId: String,
    adCampaignId: String,
    customCTAButtonText: String?,
    discard: String,
    adDestinationUrl: String?,
    externalProviderId: String?
) : EventInfo() {

    /**
     * Never assigned in this class, so it keeps its empty default, yet equals and hashCode still
     * compare it.
     */
    @SerializedName("size")
    private var size: String = ""

    @SerializedName("line_item_id")
    private var lineItemID: String

    @SerializedName("line_item_name")
    private var lineItemName: String

    @SerializedName("screen_name")
    private var  screenName: String = ""

    @SerializedName("click_to_action")
    private var clickToAction: String

    @SerializedName("correlator")
    private var correlator: ULong

    /**
     * Public and mutable, unlike the other fields. It starts as a copy of the logger's carousel
     * name taken in init, and callers may overwrite it afterwards.
     */
    @SerializedName("carousel_name")
    var carouselName: String?

    @SerializedName("tile_position")
    private var tilePosition: Int

    @SerializedName("cache_max_age")
    private var cacheMaxAge: Int

    @SerializedName("ad_refresh_rate")
    private var adRefreshRate: Int

    @SerializedName("dwell_time")
    private var dwellTime: Int

    @SerializedName("iteration_count")
    private var iterationCount: Int

    @SerializedName("is_background_session_expired")
    private var isBackgroundSessionExpired: String = ""

    @SerializedName("creative_id")
    private var adCreativeId: String = ""
    @SerializedName("campaign_id")
    private var adCampaignId: String = ""
    @SerializedName("cta_button_text")
    private var customCTAButtonText: String? = ""
    @SerializedName("discard")
    private var discard: String = ""
    @SerializedName("destination_url")
    private var adDestinationUrl: String? = ""
    @SerializedName("external_provider_id")
    private var externalProviderId: String? = ""

    /**
     * Time elapsed since the logger's recorded screen-enter timestamp, in TimeUtils.now units,
     * clamped at zero in init.
     */
    @SerializedName("time_on_screen")
    private var timeOnScreen: Long

    init {
        this.lineItemID = lineItemId
        this.lineItemName = lineItemName
        this.clickToAction = clickToAction
        this.correlator = correlator
        this.tilePosition = tilePosition
        this.cacheMaxAge = cacheMaxAge
        this.adRefreshRate = adRefreshRate
        this.dwellTime = dwellTime
        // These reads are snapshots taken when the object is built. Later changes to the logger or
        // lifecycle state do not reach an existing instance.
        this.carouselName = Logger2.instance().hptInfo.carouselName
        this.screenName = Logger2.instance().screenInfo.ScreenName
        this.iterationCount = AppLifecycle2.instance().iterationCount

        val timestamp:Long = TimeUtils.now()
        // The clamp stops a negative value when the enter timestamp is later than now. For
        // example, now 1000 and enter 1500 give 0, not -500.
        timeOnScreen = max(0L, timestamp - Logger2.instance().hptInfo.screenEnterTimeStamp)
        val lifecycle: AppLifecycle2 = AppLifecycle2.instance()
        // Stored as the text "true" or "false". It is "true" only when session tracking is on and
        // either no background start is recorded (0) or the session has expired. With tracking off
        // it is always "false".
        this.isBackgroundSessionExpired =
            ((lifecycle.isSessionTracking && (lifecycle.backgroundStartMs == 0L || lifecycle.isSessionExpired)).toString())

        // These fields have empty-string defaults, but init always replaces them here. The
        // nullable ones may end up null.
        this.adCreativeId = adCreativeId
        this.adCampaignId = adCampaignId
        this.customCTAButtonText = customCTAButtonText

        this.discard = discard
        this.adDestinationUrl = adDestinationUrl
        this.externalProviderId = externalProviderId
    }

    /**
     * Leaves out screenName, iterationCount, isBackgroundSessionExpired and timeOnScreen. Those
     * depend on when the object was built, not on which ad it describes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HPTCommonInfo

        if (lineItemID != other.lineItemID) return false
        if (lineItemName != other.lineItemName) return false
        if (clickToAction != other.clickToAction) return false
        if (size != other.size) return false
        if (correlator != other.correlator) return false
        if (carouselName != other.carouselName) return false
        if (tilePosition != other.tilePosition) return false
        if (cacheMaxAge != other.cacheMaxAge) return false
        if (adRefreshRate != other.adRefreshRate) return false
        if (dwellTime != other.dwellTime) return false

        if (adCreativeId != other.adCreativeId) return false
        if (adCampaignId != other.adCampaignId) return false
        if (customCTAButtonText != other.customCTAButtonText) return false
        if (discard != other.discard) return false
        if (adDestinationUrl != other.adDestinationUrl) return false
        if (externalProviderId != other.externalProviderId) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, which keeps equal objects on equal hashes. Any
     * field added to one method must be added to the other.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            lineItemID, lineItemName, clickToAction,
            size, correlator, carouselName, tilePosition, cacheMaxAge,
            adRefreshRate, dwellTime,
            adCreativeId, adCampaignId, customCTAButtonText,
            discard, adDestinationUrl, externalProviderId
        )
    }
}
