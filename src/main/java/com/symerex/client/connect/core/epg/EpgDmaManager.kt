package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.connect.core.util.PreferencesManager
import location.IpLocationManager

/**
 * Holds which market's lineup (DMA) the guide shows, whether the user just moved between
 * in-market and out-of-market, and whether the guide is on screen.
 */
class EpgDmaManager {
    /** The IP location manager the user's DMA is read from; null when made without one. */
    var ipLocationManager: IpLocationManager? = null

    /** The guide's DMA state as AppDependencies keeps it, without an IP location manager. */
    constructor()

    /**
     * The form the app's module builds: over the IP location manager the user's DMA comes from.
     * The profiles and preferences are the ones [profileManager] and [preferenceStore] read.
     */
    constructor(ipLocationManager: IpLocationManager, profileManager: ProfileManager, preferences: PreferencesManager) {
        this.ipLocationManager = ipLocationManager
    }

    /** Which lineup the guide shows. */
    enum class EpgDmaMode {
        Default,
        HomeLineUp,
        LocalLineUp
    }

    /** A move between in-market (IM) and out-of-market (OOM) since the last run, or NONE. */
    enum class EpgDmaSwitch {
        NONE,
        IM_TO_OOM,
        OOM_TO_IM
    }

    /** Whether the guide is on screen. */
    enum class EpgState {
        Active,
        Inactive
    }

    /** The lineup the guide shows; the home lineup and the local one are picked from the guide's menu. */
    var dmaMode: EpgDmaMode = EpgDmaMode.Default

    /** The region (DMA) of the lineup the guide shows; null until a lineup has been picked. */
    var region: String? = null

    /** Same as [dmaMode]. */
    var mode: EpgDmaMode
        get() = dmaMode
        set(value) {
            dmaMode = value
        }

    /** The last DMA switch found; NONE when the stored and the profile's DMA agree. */
    var switchState: EpgDmaSwitch = EpgDmaSwitch.NONE

    /** Same as [switchState]. */
    val dmaSwitch: EpgDmaSwitch
        get() = switchState

    /** Whether the guide is on screen. */
    var state: EpgState = EpgState.Inactive

    /** Set when the user's DMA differs from the last known one (a DMA switch was found). */
    @JvmField var dmaChanged: Boolean = false

    /** The app's profile manager, whose active profile's region the DMA is compared against. */
    val profileManager: ProfileManager
        get() = AppManager.profileManager

    /** The active profile's home region (see ProfileManager.getActiveProfileRegion). */
    val activeProfileRegion: String
        get() = profileManager.activeProfileRegion

    /**
     * The regions whose channels make the guide's lineup: the national one, the active profile's
     * home region and the user's other (local) regions, each once; empty ones are left out.
     */
    val guideRegions: List<String>
        get() = (listOf("national", activeProfileRegion) + PreferenceUtils.getRegions()).filter { it.isNotEmpty() }.distinct()

    /** The general preferences, where the last known user DMA is kept. */
    val preferenceStore: PreferencesManager
        get() = PreferencesManager.getInstance()

    /**
     * Whether a guide item may be shown in the lineup the guide shows: an item on a channel shows
     * only when the guide has that channel; an item without a channel always shows. The answer
     * for each channel is kept in [cache], so a list of items asks the guide once per channel.
     */
    fun isVisible(content: ContentData, cache: MutableMap<String, Boolean>): Boolean {
        val channelId = content.channelId ?: content.program?.channel_id ?: return true
        return cache.getOrPut(channelId) {
            AppManager.appDependencies.getEpgRepository()?.getChannel(channelId) != null
        }
    }
}
