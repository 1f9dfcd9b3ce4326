/*
 * Holds one advertisement decoded from JSON with Gson. Each @SerializedName ties a snake_case JSON
 * key to a property, while adIndex, discard, rgb and category match keys spelled exactly as the
 * property. The payload mixes display text and image links, tracking and error details, line item,
 * creative and campaign identifiers, and nested series, on-demand, channel and shared-reference
 * data. Nothing here checks or combines these values; callers read the properties directly and may
 * reassign any of them.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName
import com.symerex.client.rest.data.sharedref.SharedRef
import com.symerex.platform.core.dto.ErrorWrapper

/**
 * Without a no-argument constructor, Gson creates instances without running the constructor, so
 * the adIndex and category defaults apply only when Kotlin code builds the object, and a non-null
 * String whose key is absent arrives null. Because equals and hashCode cover every var, changing
 * any property alters the hash of an instance held in a hash-based collection.
 */
data class Advertisement (

        var adIndex: Int = 0,

        @SerializedName("external_provider_id")
        var externalProviderId: String?,

        @SerializedName("shared_ref_id")
        var sharedRefId: String?,

        @SerializedName("series_metadata_root_id")
        var seriesMetadataRootId: String?,

        @SerializedName("ad_error")
        var adError: ErrorWrapper?,

        var discard: String,

        @SerializedName("tracking_info")
        var trackingInfo: TrackingInfo?,

        @SerializedName("call_to_action")
        var callToAction: String?,

        @SerializedName("companion_video")
        var companionVideo: String?,

        @SerializedName("display_dwell_time")
        var displayDwellTime: Int,

        @SerializedName("custom_creative")
        var customCreativeImage: String?,

        var rgb: String,

        @SerializedName("main_title_text")
        var titleText: String?,

        @SerializedName("main_title_image")
        var titleImageUrl: String?,

        @SerializedName("program_description")
        var programDescription: String?,

        @SerializedName("program_rating")
        var programRating: String?,

        @SerializedName("branding_logo")
        var brandingLogoUrl: String?,

        @SerializedName("line_item_id")
        var lineItemId: String,

        @SerializedName("button_text")
        var buttonText: String?,

        @SerializedName("destination_url")
        var destinationUrl: String?,

        @SerializedName("secondary_custom_creative")
        var secondaryCustomCreativeImage: String?,

        @SerializedName("secondary_title_text")
        var secondaryTitleText: String?,

        @SerializedName("secondary_title_image")
        var secondaryTitleImageUrl: String?,

        @SerializedName("secondary_program_desc")
        var secondaryProgramDescription: String?,

        @SerializedName("secondary_short_text")
        var secondaryShortText: String?,

        @SerializedName("creative_id")
        var creativeId: String?,

        @SerializedName("campaign_id")
        var campaignId: String?,

        @SerializedName("ad_series")
        var adSeriesData: SeriesData?,

        @SerializedName("ad_vod")
        var adVodData: VideoOnDemandData?,

        @SerializedName("ad_channels")
        var adChannelsData: List<ChannelData>?,

        @SerializedName("ad_shared_ref")
        var adSharedRef: SharedRef?,

        var category: List<String>? = null
)
