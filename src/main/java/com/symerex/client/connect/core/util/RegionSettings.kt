package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager

/** The regions of the user's lineups, as the content requests send them (comma-separated, sorted). */
class RegionSettings {

    /** The user's lineup regions (see PreferenceUtils.getRegions), sorted. */
    val sortedUserRegion: String
        get() = PreferenceUtils.getRegions().sorted().joinToString(",")

    /** The same, with the region of the lineup the guide shows now (when one is picked) among them. */
    val dynamicSortedUserRegion: String
        get() {
            val regions = PreferenceUtils.getRegions().toMutableSet()
            AppManager.getEpgDmaManager().region?.let { regions.add(it) }
            return regions.sorted().joinToString(",")
        }
}
