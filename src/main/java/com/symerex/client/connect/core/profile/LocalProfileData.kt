package com.symerex.client.connect.core.profile

/**
 * What the app keeps on this device for one profile: the channels last watched and a few
 * per-profile UI choices. Stored as JSON by [LocalProfileDataManager], so the field names are the
 * stored keys.
 */
class LocalProfileData(
    @JvmField
    var profile_id: String? = null
) {
    /** The channel tuned most recently. */
    @JvmField
    var last_channel_id: String? = null

    /** The channel tuned before [last_channel_id], for switching back. */
    @JvmField
    var previous_channel_id: String? = null

    /** Channel ids watched, the most recent first, each once. */
    @JvmField
    var last_watched_channel_ids: ArrayList<String> = ArrayList()

    @JvmField
    var seen_sports_tutorial_overlay: Boolean = false

    @JvmField
    var is_favorite_mode_enabled: Boolean = false

    /** The PCD screens' saved filter selections, keyed "PCD_FILTERS-<screen>-<profile id>". */
    @JvmField
    var pcdSelectedFiltersMap: HashMap<String, com.symerex.client.connect.core.pcd.PCDSelectedFilters> = HashMap()

    /** Moves [channelId] to the front of the watched list; null or empty ids are not kept. */
    fun addLastWatchedChannelId(channelId: String?) {
        if (channelId.isNullOrEmpty()) return
        last_watched_channel_ids.remove(channelId)
        last_watched_channel_ids.add(0, channelId)
    }
}
