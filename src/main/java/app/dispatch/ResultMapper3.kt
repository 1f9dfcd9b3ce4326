/*
 * Provides the mapping functions used in search, aggregator, shared-reference, offer, series,
 * token and recents streams. Each branch is chosen by the kind given at construction. Most
 * branches unwrap or convert a response into ContentData, plain lists, or RxJava Observable and
 * Single sources that a surrounding flatMap can consume. Several branches substitute empty results
 * or false values rather than failing: an empty list, Observable.empty, Option.None, or
 * Single.just(false). Branch 4 is the last step of SeriesLoader.loadEpisodes and can start an
 * extra shared-reference details request.
 */
package app.dispatch

import app.playback2.ContentGroup
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentIdsRequest
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.util.Option
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.SearchResponse
import com.symerex.client.rest.data.SeriesResponse
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import com.symerex.platform.identity.dto.Token
import com.symerex.client.util.StringUtils
import app.search.FacetItem
import app.personalization.RecentEntry
import store.StoreOffer
import java.util.ArrayList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * There is no constructor state besides kind; each branch casts the input to its own expected type
 * and throws ClassCastException on anything else.
 */
class ResultMapper3(val kind: Int) : MergedFunction {
    override fun apply(other: Any): Any {
        when (kind) {
            0 -> {
                val other = other as SearchDetailsResponse
                // Only the first navigator is read; every FacetItem gets that navigator's count
                // and starts unselected (false).
                val listNavs = mutableListOf<Any>()

                if (StringUtils.isNotEmpty(other.navigators)) {
                    val listEntities = other.navigators.get(0)

                    if (StringUtils.isNotEmpty(listEntities.entries)) {
                        for (navEntry in listEntities.entries) {
                            listNavs.add(
                                FacetItem(
                                    navEntry.name,
                                    listEntities.count,
                                    false
                                )
                            )
                        }
                    }
                }

                return listNavs
            }
            1 -> {
                val other = other as ContentData

                return other.id
            }
            2 -> {
                return (other as ContentListSource.ResolvedItem).content
            }
            3 -> {
                val other = other as SharedRefDetailsResponse

                val refs = mutableListOf<Any>()

                // Shared refs are converted eagerly into a list, then emitted one by one.
                for (thisRef in other.shared_refs) {
                    refs.add(ContentDataMapper.fromSharedRef(thisRef))
                }

                return Observable.fromIterable(refs)
            }
            4 -> {
                val other = other as ContentData

                // Only a shared_ref item without children triggers a details load; anything else
                // is passed through wrapped in a Single.
                return if ("shared_ref" == other.typeName && StringUtils.isEmpty(other.getChildren())) {
                    val refId = ContentIdsRequest(other.id)
                    val contentDataSource =
                        ContentDataSourceFactory.createSource(
                            ContentDataSource.Type.SHARED_REF_DETAILS
                        ) as ContentDataSource<ContentIdsRequest>

                    val streamFetcher = contentDataSource.load(refId)

                    // Single.fromObservable expects exactly one emission; an empty load fails with
                    // NoSuchElementException and more than one fails with
                    // IllegalArgumentException.
                    val details = Single.fromObservable(streamFetcher)

                    details
                } else {
                    Single.just(other)
                }
            }
            5 -> {
                val other = other as SearchDetailsResponse

                return Observable.fromIterable(other.hits)
            }
            6 -> {
                val other = other as AggregatorTileListResponse.Tiles

                return Observable.fromIterable(other.tile_items)
            }
            7 -> {
                val other = other as SearchResponse

                // Missing or empty navigators become a fresh empty list, so callers always receive
                // a list.
                val listSearchNavEntries: List<*> =
                if (StringUtils.isNotEmpty(other.navigators)) other.navigators else mutableListOf<Any>()

                return listSearchNavEntries
            }
            8 -> {
                val globalSearchResponse = other as ContentGroup

                // An empty group completes immediately without items rather than erroring.
                if (StringUtils.isNotEmpty(globalSearchResponse.items)) {
                    return Observable.fromIterable(globalSearchResponse.items)
                } else {
                    return Observable.empty<Any>()
                }
            }
            9 -> {
                val other = other as SearchHitDetails

                val sharedRefId = other.result.shared_ref.id

                return sharedRefId
            }
            10 -> {
                val other = other as SearchResponse
                val listSearchHits: List<*> =
                if (StringUtils.isNotEmpty(other.hits)) other.hits else mutableListOf<Any>()

                return listSearchHits
            }
            11 -> {
                val other = other as AggregatorTileListResponse.Tiles

                return Observable.fromIterable(other.tile_items)
            }
            12 -> {
                // A null response or empty tile list is turned into a DATA_ERROR stream instead of
                // an empty one.
                val other = other as AggregatorTileListResponse.Tiles?

                if (other != null && !StringUtils.isEmpty(other.tile_items)) {
                    return Observable.fromIterable(other.tile_items)
                } else {
                    return Observable.error<Any>(
                        SimpleException(
                            ErrorType.DATA_ERROR,
                            ""
                        )
                    )
                }
            }
            13 -> {
                val other = other as SearchHitDetails

                return ContentDataMapper.fromProgram(other.result.program)
            }
            14 -> {
                val pair = other as StoreOffer

                // Builds an OFFER ContentData from the store offer, with typeName set to the
                // lowercase enum name "offer".
                val offerData = ContentData()
                offerData.type = ContentData.Type.OFFER
                offerData.typeName = ContentData.Type.OFFER.name.lowercase()
                offerData.name = pair.info.offer.name
                offerData.id = pair.info.offer.offer_id
                offerData.sku = pair.info.offer.sku
                offerData.thumbnailId = pair.info.offer.thumbnail_id

                // Only the first listed thumbnail format is used; "PNG" is the fallback when the
                // list is empty.
                offerData.thumbnailFormat =
                    if (StringUtils.isNotEmpty(pair.info.offer.thumbnail_format_list)) {
                        pair.info.offer.thumbnail_format_list.get(0)
                    } else {
                        "PNG"
                    }

                // The whole StoreOffer is kept as payload so later steps can reach the original
                // offer.
                offerData.payload = pair

                return offerData
            }
            15 -> {
                val other = other as SearchHitDetails

                return ContentDataMapper.fromProgram(other.result.program)
            }
            16 -> {
                val other = other as ProgramData

                return ContentDataMapper.fromProgram(other)
            }
            17 -> {
                // The Throwable is discarded; a stream resumed with this result ends with no items
                // instead of an error.
                val other = other as Throwable

                return Observable.empty<Any>()
            }
            18 -> {
                val other = other as SeriesResponse?
                val listSeries = ArrayList<ContentData>()

                // A null response or empty inventories yields an empty list instead of an error.
                if (other != null && StringUtils.isNotEmpty(other.inventories)) {
                    for (seriesData in other.inventories) {
                        listSeries.add(ContentDataMapper.fromSeries(seriesData))
                    }
                }
                return listSeries
            }
            19 -> {
                val other = other as ContentData

                // Series details are looked up only when all three hold: the item has an asset id,
                // it is not already a series (case-insensitive), and the feature flag is on;
                // otherwise the item is emitted unchanged.
                if (StringUtils.hasText(other.assetId) && !"series".equals(other.typeName, ignoreCase = true) && FeatureFlags.isSeriesLookupEnabled()) {
                    val assetId = other.assetId
                    val api = AppManager.onDemandSearchService
                    // singleOrError makes this lookup fail unless the mapped chain produces
                    // exactly one item.
                    return api.fetchSeriesDetails(assetId)
                        .flatMap(MappingFunction(0, api, assetId) as Function<Any, Observable<Any>>)
                        .map(ResultMapper2(assetId, 0))
                        .singleOrError()
                        .toObservable()
                } else {
                    return Observable.just(other)
                }
            }
            20 -> {
                val other = other as SharedRefDetailsResponse
                return Observable.fromIterable(other.shared_refs)
            }
            21 -> {
                val other = other as ProgramResponse
                // Only the first program is returned; an empty program list throws
                // IndexOutOfBoundsException.
                return other.programs.get(0)
            }
            22 -> {
                val other = other as Token

                // Both the access token and the refresh token must have text; either one blank
                // gives false.
                if (StringUtils.hasText(other.accessToken()) && StringUtils.hasText(other.refreshToken())) {
                    return Single.just(true)
                } else {
                    return Single.just(false)
                }
            }
            23 -> {
                return !(other as Boolean)
            }
            24 -> {
                return Option.None
            }
            25 -> {
                return emptyList<Any>()
            }
            else -> {
                val other = other as RecentsListItem
                // A completed item has its stream position moved to the full duration before
                // wrapping. Example: duration 1800 with position 1750 becomes 1800.
                if (other.completed) other.current_stream_position = other.duration
                return RecentEntry(other)
            }
        }
    }
}
