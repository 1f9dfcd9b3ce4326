package com.symerex.client.connect.core.media

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ClientUtils

/**
 * Which content may be played, as the deep-link content filter asks of each item. The default
 * checker lets through items that have something playable where the user is; in restricted mode
 * (the lite UX profile, where recording actions are refused) recordings are kept out as well.
 */
object PlaybackPolicy {

    /** Tells whether one item may be played. */
    fun interface Checker {
        fun canPlay(data: ContentData): Boolean
    }

    /** Whether the restricted (lite UX) rules apply; read anew on every call. */
    @JvmStatic
    fun isRestrictedMode(): Boolean = ClientUtils.isRestrictedMode()

    /** Items with at least one playable item where the user is. */
    @JvmField
    val defaultChecker: Checker = Checker { data -> MediaAvailability.getMediaList(data, false).isNotEmpty() }

    /** As the default checker, without recordings. */
    @JvmField
    val restrictedChecker: Checker = Checker { data -> !data.isRecording() && defaultChecker.canPlay(data) }
}
