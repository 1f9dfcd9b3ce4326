package com.symerex.client.connect.core.datasources

import app.personalization.RecentEntry
import cache.RecentsCache
import com.symerex.client.rest.data.RecentsListItem

/**
 * Writes a refreshed recents list into the recents store: each item goes in as a [RecentEntry] of
 * the profile [profileId], replacing the entry the profile had for the same ref id. Run inside the
 * personalization database's transaction (RecordingSubscriptionTask's recents branch).
 */
internal class RecentsSaveTask(
    private val items: List<RecentsListItem>,
    private val store: RecentsCache,
    private val profileId: String
) : Runnable {

    override fun run() {
        for (item in items) {
            store.put(profileId, RecentEntry(item))
        }
    }
}
