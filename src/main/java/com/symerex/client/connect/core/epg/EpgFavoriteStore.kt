package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferencesManager
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live guide's shared filter state: the selected channel filter, the favorites-only mode (kept
 * in the app's SharedPreferences) and whether the guide's favorites are being polled.
 */
class EpgFavoriteStore private constructor() {

    /** Told when polling stops, e.g. at logout. */
    interface Listener {
        fun onPollingStopped()
    }

    @JvmField
    var polling = false

    @JvmField
    val listeners = CopyOnWriteArrayList<Listener>()

    /**
     * Told of the filter picked while a filter sheet of the live guide is open; the sheet clears it
     * when it is dismissed, so the store keeps no reference to a closed sheet.
     */
    @JvmField
    var listener: io.reactivex.rxjava3.functions.Consumer<LiveFilter>? = null

    /** The selected filter; null when none is selected. */
    @JvmField
    var currentFilter: LiveFilter? = null

    /** Favorites-only mode of the guide, stored in SharedPreferences. */
    var isFavoriteEnabled: Boolean
        get() = PreferencesManager.getInstance().preferences.getBoolean(KEY_FAVORITE_MODE, false)
        set(value) {
            PreferencesManager.getInstance().editor.putBoolean(KEY_FAVORITE_MODE, value).apply()
        }

    /** The filters of the client config's "live_filters" list, in config order. */
    fun getAvailableFilters(): List<LiveFilter> {
        val array = AppManager.clientConfig.getJsonArray(KEY_LIVE_FILTERS) ?: return emptyList()
        val filters = ArrayList<LiveFilter>()
        for (i in 0 until array.length()) {
            val obj = array.opt(i) as? JSONObject ?: continue
            val filter = LiveFilter()
            filter.display_name = obj.optString("display_name", null)
            filters.add(filter)
        }
        return filters
    }

    /** Selects the available filter named [name]; no match clears the selection. */
    fun setFilter(name: String) {
        currentFilter = getAvailableFilters().firstOrNull { it.display_name == name }
    }

    companion object {
        private const val KEY_FAVORITE_MODE = "pref_epg_favorite_mode_enabled"
        private const val KEY_LIVE_FILTERS = "live_filters"

        private val shared by lazy { EpgFavoriteStore() }

        @JvmStatic
        fun getInstance(): EpgFavoriteStore = shared
    }
}
