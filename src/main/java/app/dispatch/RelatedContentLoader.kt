/*
 * Finds content related to a given item and returns it as a Single list, which is empty rather
 * than failing in each case where no lookup applies. loadRelatedContent chooses the route. For vod
 * clips and music without enhanced recommendations, it runs an OnDemand search built by
 * buildSearchRequest. Otherwise it loads a related-content data source with parameters from
 * buildRecommendationRequest. The four fields are read once when an instance is built and are
 * reused by every call, while buildRecommendationRequest queries the recommendation setting again
 * on each call instead of reading useNetworkFilter.
 */
package app.dispatch

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RelatedContentParams
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

class RelatedContentLoader {
    @JvmField val useNetworkFilter: Boolean = ClientUtils.supportsEnhancedRecommendations()
    @JvmField val clientConfig: ClientConfig = AppManager.clientConfig
    @JvmField val userRegions: List<String> = PreferenceUtils.getRegions()
    @JvmField val onDemand: OnDemandSearchService = AppManager.onDemandSearchService

    /**
     * Gets related content for the passed in content data. For most content, this calls the
     * related content data source. For vod MUSIC and CLIP content, when enhanced
     * recommendations are off, it searches the OnDemand API for content with the same genres.
     */
    fun loadRelatedContent(contentData: ContentData?): Single<List<ContentData>> {
        if (contentData == null) {
            return Single.just(
                    emptyList())
        }

        // usePlatform is true only when enhanced recommendations are unsupported and refType is
        // "vod" in any case; e.g. a "VOD" clip with the setting off takes the search route, and
        // the same clip with the setting on goes to the data source.
        val usePlatform = !useNetworkFilter && "vod".equals(contentData.refType, ignoreCase = true)

        val result: Single<List<ContentData>>

        // Excluded content returns an empty list before any request is built.
        if (contentData.isExcluded) {
            result = Single.just(
                    emptyList())
        } else if (ContentData.ContentType.CLIP == contentData.contentType && usePlatform) {
            val searchRequest = buildSearchRequest(contentData.vod)
            // The clip search keeps every filter that buildSearchRequest added, including the
            // category music and media_class filters, and adds the em_format_ssi restriction on
            // top.
            searchRequest.addFilter("em_format_ssi", "clip,feature", false)
            // single(emptyList()) yields the empty list when the search emits nothing, and an
            // error if it emits more than one item.
            result = onDemand
                    .searchDetailsPage(searchRequest)
                    .subscribeOn(Schedulers.io())
                    .map(ContentMapper as Function<Any, List<ContentData>>)
                    .single(emptyList())
        } else if (ContentData.ContentType.MUSIC == contentData.contentType && usePlatform) {
            val searchRequest = buildSearchRequest(contentData.vod)
            searchRequest.addFilter("category", "music", false)
            // buildSearchRequest has already added category and media_class filters with these
            // same values, and these calls add them again.
            searchRequest.addFilter("media_class", "tv,vod", false)
            result = onDemand
                    .searchDetailsPage(searchRequest)
                    .subscribeOn(Schedulers.io())
                    .map(ContentMapper as Function<Any, List<ContentData>>)
                    .single(emptyList())
        } else {
            @Suppress("UNCHECKED_CAST")
            val relatedContentDataSource = ContentDataSourceFactory.createSource(
                    ContentDataSource.Type.RELATED_CONTENT) as ContentDataSource<RelatedContentParams>
            // The data source is asked for pages of 15 related items.
            relatedContentDataSource.setPageSize(15)
            val relatedContentParams = buildRecommendationRequest(contentData, true)
            // buildRecommendationRequest returns null for content that is neither a series nor a
            // movie, and for content without a recommendation id when enhanced recommendations are
            // on; both cases also give an empty list.
            result = if (relatedContentParams == null) {
                Single.just(emptyList())
            } else {
                // toList gathers every item the source emits into one list and emits it only when
                // the source completes.
                relatedContentDataSource.load(relatedContentParams)
                        .subscribeOn(Schedulers.io())
                        .toList() as Single<List<ContentData>>
            }
        }
        return result
    }

    /**
     * Builds OnDemand search request for loading related vod content.
     */
    fun buildSearchRequest(videoOnDemandData: VideoOnDemandData): SearchRequest {
        val genreString = videoOnDemandData.genre_list
        var currentGenre = ""
        // Without genres, the genre_list filter is still added, with the starting value left
        // unchanged.
        if (StringUtils.hasItems(genreString)) {
            currentGenre = StringUtils.listToString(",", genreString)
        }

        return SearchRequest().apply {
            putParam("ref_types", SearchRequest.RefType.VOD.value, false)
            addFilter("genre_list", currentGenre, false)
            addFilter("category", "music", false)
            addFilter("media_class", "tv,vod", false)
            setSort("start_of_availability", "desc")
            cacheControl = "no-cache"
            // The first page is requested with size 20, newest start_of_availability first, for
            // the regions captured when the loader was built.
            setPaging(0, 20)
            setRegions(userRegions)
        }
    }

    /**
     * Builds the related content parameters for series and movies; returns null for other
     * content or when no recommendation id is available with enhanced recommendations.
     */
    fun buildRecommendationRequest(
            contentData: ContentData,
            includeChannelFilter: Boolean): RelatedContentParams? {
        val request = RelatedContentParams().apply {
            recommendationId = contentData.recommendationId
        }

        // A request is built only when the content has a recommendation id or enhanced
        // recommendations are unsupported; with the setting on and no id, control falls through to
        // the final return null.
        if (!(request.recommendationId.isNullOrEmpty()) ||
                !ClientUtils.supportsEnhancedRecommendations()) {

            val recommendationType: SearchRequest.RecommendationType

            // Series are matched by type and movies by contentType, so an item is checked as a
            // series first.
            if (contentData.type == ContentData.Type.SERIES) {
                request.refType = "series"
                request.refId = contentData.id
                request.refIdType = "series"
                recommendationType = SearchRequest.RecommendationType.SERIES
            } else if (contentData.contentType == ContentData.ContentType.MOVIE) {
                request.refType = "shared_ref"
                // With enhanced recommendations on, a movie request carries only the
                // recommendation id, recommendation type and optional network, and sets no refId.
                if (!ClientUtils.supportsEnhancedRecommendations()) {
                    if ("vod".equals(contentData.refType, ignoreCase = true)) {
                        request.refId = contentData.id
                        request.refIdType = "vod"
                    } else if ("shared_ref".equals(contentData.refType, ignoreCase = true)) {
                        var vodEpisodeRefId: String? = null
                        if ("shared_ref".equals(contentData.refType, ignoreCase = true)) {
                            vodEpisodeRefId = contentData.children!!
                                    .firstOrNull {
                                        "vod".equals(it.refType, ignoreCase = true)
                                    }
                                    ?.id
                        }
                        request.refId = vodEpisodeRefId
                        request.refIdType = "vod"
                    }
                }
                recommendationType = SearchRequest.RecommendationType.MOVIE
            } else {
                return null
            }

            request.put("recommendation_type", recommendationType.toString(), false)

            // The network filter uses the ids from ContentDataHelper.getNetworkIds and is left off
            // when that string is empty.
            if (includeChannelFilter) {
                val channelIds = ContentDataHelper.getNetworkIds(contentData, clientConfig)
                if (StringUtils.isNotEmpty(channelIds)) {
                    request.put("network", channelIds, false)
                }
            }
            return request
        }
        return null
    }
}
