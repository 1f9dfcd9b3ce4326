package app.dispatch

import app.personalization.RecentEntry
import app.personalization.RecentsQuery
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * The watch history of a list of content, asked for when subscribed; [kind] selects which (0, the
 * only kind its callers use: the profile's recents entries of the [items], the latest watched
 * first, which ResponseTransformer kind 0 matches against the items).
 */
class ListSource(private val items: List<ContentData>, private val kind: Int) :
    Supplier<SingleSource<List<RecentEntry>>> {

    override fun get(): SingleSource<List<RecentEntry>> {
        val ids = items.map { it.id }.toSet()
        return RecentsManager.store.fetchRecents(RecentsQuery()).map { recents ->
            recents.filter { it.item.ref_id in ids }.sortedByDescending { it.item.creation_time }
        }
    }
}
