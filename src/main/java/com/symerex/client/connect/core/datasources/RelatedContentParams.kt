package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.connect.core.util.RequestParams
import app.playback2.CacheConfig

class RelatedContentParams : CacheConfig {

    @JvmField
    var type: String? = null
    var contentType: String? = null
    var region: String? = null
    var availability: String? = null

    /** The profile the recommendations are asked for. */
    var profileId: String? = null

    /** The recommendation the related items are asked for; enhanced recommendations need it. */
    @JvmField
    var recommendationId: String? = null

    /** The kind of item the related items are asked for: "series" or "shared_ref". */
    var refType: String? = null

    /** The id of the item the related items are asked for, and the kind of that id ("series" or "vod"). */
    @JvmField
    var refId: String? = null

    /** The kind of [refId], sent as the search's ref_types (Java reads the field as refTypes). */
    @JvmField
    var refTypes: String? = null

    var refIdType: String?
        get() = refTypes
        set(value) {
            refTypes = value
        }

    /**
     * Whether the user's regions, ratings, device and excluded genres are added to the request. A
     * request parsed from a popular.json URL carries its own filters and clears it.
     */
    var includeRegionFilters: Boolean = true

    constructor() : super() {
        // Every instance starts with a length of "50".
        put(LENGTH, 50.toString(), false)
    }

    constructor(type: String, availability: String?) : this() {
        put(RECOMMENDATION_TYPE, type, false)
        put(AVAILABILITY, availability, false)
    }

    constructor(params: RequestParams) : this() {
        // The copied values are applied after the default, so a copied length replaces the 50.
        values.putAll(params.values)
    }

    /**
     * Only keys listed in sTils count as valid. drm_rights is not among them.
     */
    public override fun isValidKey(key: String): Boolean {
        return sTils.contains(key)
    }

    /**
     * The request's parameters as the body of a recommendations-with-filters call: a copy, so what
     * the caller adds to it stays out of this request.
     */
    val filters: MutableMap<String, String?>
        get() = LinkedHashMap<String, String?>(values)

    fun getStartIndex(): Int? {
        val startIndex = getString(START_INDEX)
        // Returns null when start_index is absent. A non-numeric value makes toInt throw.
        return startIndex?.toInt()
    }

    /** The query of an enhanced recommendation request. */
    fun addQuery(query: String?, append: Boolean) {
        put(QUERY, query, append)
    }

    fun addDefaults() {
        val deviceId = AppManager.deviceId()
        // Device and region are overwritten on each call with the current values.
        put(DEVICE, deviceId, false)
        val region = AppManager.getEpgDmaManager().region
        put(REGION, region, false)
        // Keeps any existing length. The constructor has already set one.
        putIfAbsent(LENGTH, 50)

        val startIndex = getStartIndex()
        when {
            startIndex != null && startIndex > 0 -> {
                put(START_INDEX, startIndex.toString(), false)
            }
        }

        val parentalRatings = PreferenceUtils.getChildRating()
        put(PARENT_RATING, parentalRatings, false)
    }

    companion object {

        const val TYPE_NATIONAL = "national"

        const val RECOMMENDATION_TYPE = "recommendation_type"
        const val DEVICE = "device"
        const val REGION = "region"
        const val LENGTH = "length"
        const val START_INDEX = "start_index"
        const val PARENT_RATING = "parental_rating"

        const val AVAILABILITY = "availability"
        const val GENRE = "genre"
        const val NETWORK = "network"

        const val OFFER_ID = "offer_id"
        const val PROVIDER_CATEGORIES = "provider_categories"
        const val IS_OUT_OF_HOME_ENABLED = "is_out_of_home_enabled"
        const val DRM_RIGHTS = "drm_rights"

        const val EXCLUDE_GENRE = "exclude_genre"
        const val EXCLUDE_PARENT_RATING = "exclude_parental_rating"
        const val LINEUP = "lineup"
        const val OTT_PROVIDER_IDS = "ott_provider_ids"
        const val QUERY = "query"

        const val CONTENT_MOVIE = "movie"
        const val CONTENT_CHANNEL = "channel"

        const val AVAILABILITY_PLAYABLE = "playable"

        /** All keys are the API param keys.  */
        val sTils = arrayOf(
                RECOMMENDATION_TYPE,
                DEVICE,
                REGION,
                LENGTH,
                START_INDEX,
                PARENT_RATING,
                AVAILABILITY,
                GENRE,
                NETWORK,
                OFFER_ID,
                PROVIDER_CATEGORIES,
                IS_OUT_OF_HOME_ENABLED,
                EXCLUDE_GENRE,
                EXCLUDE_PARENT_RATING,
                LINEUP,
                OTT_PROVIDER_IDS,
                QUERY
        )
    }
}
