/*
 * Converts one upstream value into another, with the conversion picked by `mode`. The modes cover
 * facet lists, recording refresh `Completable`s, sorting, series and shared-ref expansion, field
 * extraction and episode resolution. Several modes turn an error into an empty result instead of
 * passing it on. The return type differs by mode, so the caller must expect what its mode
 * produces. A wrong input type fails with `ClassCastException` inside `apply`.
 */
package app.dispatch

import app.content.ContentHandler
import app.playback2.ContentGroup
import app.recordings2.RecordingListMapper
import app.resolve.EpisodeResolver
import app.search.FacetItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentIdsRequest
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.recording.RecordingFunctions
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.getRecordingsForContent
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.NavigatorEntry
import com.symerex.client.rest.data.OfferDetailsResponse
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecentsResponse
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesResponse
import com.symerex.client.rest.data.Vids
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import java.util.Collections

/** Mapping function whose behaviour is selected by [mode]. */
class ResponseMapper2(@JvmField val mode: Int) : MergedFunction {

    /**
     * Returns a plain value, a list, or a stream (`Observable`, `Single` or `Completable`),
     * depending on the mode.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any = when (mode) {

        // Mode 0 reads only the first navigator. Its entries become enabled facets. When it has no
        // entries but there are hits, one disabled facet with an empty name and the hit count is
        // added. For example, 5 hits give one facet with count 5. No navigators gives an empty
        // list.
        0 -> {
            val response = t as SearchDetailsResponse
            val list = ArrayList<FacetItem>()
            if (StringUtils.isNotEmpty(response.navigators)) {
                val navigator: Navigator = response.navigators[0]
                if (StringUtils.isNotEmpty(navigator.entries)) {
                    for (entry: NavigatorEntry in navigator.entries) {
                        list.add(FacetItem(entry.name, entry.count, true))
                    }
                } else if (StringUtils.isNotEmpty(response.hits)) {
                    val item = FacetItem("", response.hits.size, true)
                    item.enabled = false
                    list.add(item)
                }
            }
            list
        }

        // A null content item yields an empty `Completable`.
        1 -> {
            val contentData: ContentData? = t as ContentData?
            if (contentData == null) {
                CompletableEmpty.INSTANCE
            } else if (RecordingManager.sharedRefEnabled) {
                val ids: List<String>
                // With shared refs enabled, only `shared_ref` items produce ids, and only from
                // recordable children. For example, three children with two recordable give two
                // `FOR_ID` calls. Any other type completes at once.
                if (!"shared_ref".equals(contentData.typeName, ignoreCase = true)) {
                    ids = Collections.emptyList()
                } else {
                    val childIds = ArrayList<String>()
                    for (child in contentData.getChildren()) {
                        if (RecordingUtils.isRecordable(child.program)) {
                            childIds.add(child.id)
                        }
                    }
                    ids = childIds
                }
                Completable.fromObservable(
                    Observable.fromIterable(ids).flatMapSingle(RecordingFunctions.FOR_ID)
                )
            }
            else {
                // The content id must be non-null, or the `!!` throws. The existing recordings for
                // that id are read before the request, and `ContentHandler` receives them together
                // with the fetched list on success.
                val id = contentData.id!!
                val recordings = RecordingUtils.getRecordingsForContent(id)
                val api = RecordingManager.api
                val accountId = api.authentication.accountId
                val activeProfileId = api.profileManager.getActiveProfileId()
                val single = api.guideApi.getListSingleRecording(
                    accountId, activeProfileId, "all", null, null, null, null, null, id, false
                ).singleOrError()
                    .map(RecordingListMapper)
                Completable.fromSingle(
                    single.doOnSuccess(ContentHandler(recordings, 17))
                )
            }
        }

        // Passes the list through unchanged. Only the top-level cast is checked.
        2 -> t as List<*>

        3 -> {
            val items = (t as ListResult).items
            // The `ListResult`'s own list is sorted in place, so the caller sees the new order
            // too. `Single.defer` runs `ListSource` only at subscription.
            Collections.sort(items, ContentLoader.COMPARATOR)
            val source = ListSource(items, 0)
            Single.defer(source).map(ResponseTransformer(items, 0))
        }

        4 -> {
            val seriesResponse = t as SeriesResponse?
            val series = ArrayList<Any?>()
            // A null response or empty inventories gives an empty list.
            if (seriesResponse != null && StringUtils.isNotEmpty(seriesResponse.inventories)) {
                for (data: SeriesData in seriesResponse.inventories) {
                    series.add(ContentDataMapper.fromSeries(data))
                }
            }
            series
        }

        5 -> {
            val data: ContentData = t as ContentData
            // A `shared_ref` with no children is loaded again through the shared-ref details
            // source. Any other item is emitted as is.
            if ("shared_ref" == data.typeName && StringUtils.isEmpty(data.getChildren()))
                (ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                    as ContentDataSource<ContentIdsRequest>).load(ContentIdsRequest(data.id))
            else
                Observable.just(data)
        }

        6 -> {
            // Modes 6 and 10 replace any error with an empty `Observable`, and mode 7 with an
            // empty `Completable`. The cast only checks that the input is a `Throwable`.
            t as Throwable
            Observable.empty<Any>()
        }

        7 -> {
            t as Throwable
            CompletableEmpty.INSTANCE
        }

        8 -> {
            val contents: List<ContentData> = t as List<ContentData>
            ContentGroup(0, contents, false)
        }

        9 -> {
            val items: List<Any> = t as List<Any>
            Observable.fromIterable(items)
        }

        10 -> {
            t as Throwable
            Observable.empty<Any>()
        }

        11 -> {
            // RxJava never passes null, so the program is always wrapped.
            CurrentProgram(t as ProgramData)
        }

        12 -> {
            // The exception is returned as a value, not thrown.
            MobiErrorException.from(t as Throwable)
        }

        13 -> {
            val recentResponse = t as RecentsResponse
            recentResponse.recentlist_items
        }

        14 -> {
            val offer = t as OfferDetailsResponse
            offer.offers
        }

        15 -> {
            val vids: Vids = t as Vids
            (if (StringUtils.isNotEmpty(vids.vid_list))
                vids.vid_list
             else Collections.emptyList<Any>()
            )
        }

        16 -> {
            val data = t as ContentData
            // A series resolving to another series is turned into an error `Single` instead of
            // recursing. Any other type goes to `EpisodeResolver.resolve` with `false`.
            if ("series".equals(data.typeName, ignoreCase = true))
                Single.error<Any>(IllegalStateException(
                    "Series should resolve to" +
                            "an episode, not another series. Preventing infinite recursion.")
                )
            else
                EpisodeResolver.resolve(data, false)
        }

        else -> {
            // Any other mode turns a `Throwable` into `Result2.Empty`.
            t as Throwable
            Result2.Empty
        }
    }
}
