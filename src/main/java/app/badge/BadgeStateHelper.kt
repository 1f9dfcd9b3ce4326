package app.badge

import app.personalization.RecentsRepository
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The state a badge is built from besides the item's airing (ContentSupplier kind 0): the
 * watch position from the recents ([recentsRepository]) and the content's own labels.
 */
class BadgeStateHelper(val recentsRepository: RecentsRepository = RecentsManager.store) {

    /**
     * The watch position of [data] (seconds) from its recents entry and its duration; nothing is
     * written when the item was never watched.
     */
    fun applyPlaybackState(badgeInfo: BadgeInfo, data: ContentData) {
        val position = recentsRepository.getPosition(data.id)
        if (position > 0) {
            badgeInfo.position = position.toInt()
            badgeInfo.duration = data.duration.toInt()
        }
    }

    companion object {
        /**
         * The badge type from the airing status found ("live", "on_now", "upcoming"), and the new
         * and promoted flags from the item's labels ("new", "promoted", any case).
         */
        @JvmStatic
        fun applyContentState(badgeInfo: BadgeInfo, data: ContentData) {
            badgeInfo.type = badgeInfo.status
            val labels = data.labels ?: return
            badgeInfo.isNew = labels.any { "new".equals(it, ignoreCase = true) }
            badgeInfo.isPromoted = labels.any { "promoted".equals(it, ignoreCase = true) }
        }
    }
}
