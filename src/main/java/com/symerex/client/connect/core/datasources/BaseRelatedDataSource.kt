/*
 * Builds related-content recommendation requests, fetches one page of recommended ids through a
 * subclass, and resolves them to full content items. fetchRecommendations fills the parameters and
 * hands them to requestRecommendations, which each subclass implements. The startIndex field holds
 * the paging position: it is sent when positive, replaced after each page by the response's next
 * start index, and cleared by reset.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.MapUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.util.StringUtils
import app.connect.factories.AppDependencies
import app.content.util.LineupUtils
import io.reactivex.rxjava3.core.Observable
import kotlin.math.min

abstract class BaseRelatedDataSource(type: ContentDataSource.Type) : ContentDataSource<RelatedContentParams>(type, null) {

    var startIndex: Long = 0

    /**
     * Clears the paging position so the next fetch begins from the first page without a start
     * index.
     */
    override fun reset() {
        startIndex = 0
        super.reset()
    }

    abstract fun requestRecommendations(requestObject: RelatedContentParams): Observable<RecommendationsResponse>

    fun fetchRecommendations(requestObject: RelatedContentParams): Observable<ContentData> {
        // User, rating, device and genre parameters are added only for valid requests that include
        // region filters. Paging and lineup parameters are added either way.
        if (requestObject.isValid && requestObject.includeRegionFilters) {
            val regions = PreferenceUtils.getRegions()
            requestObject.putList(RelatedContentParams.REGION, regions)
            // The child protection rating is taken out of the values and resent under the parental
            // rating key; it may be absent.
            requestObject.put(RelatedContentParams.PARENT_RATING,
                    requestObject.values.remove("child_protection_rating") as String?,
                    false)
            requestObject.values.remove(RelatedContentParams.DRM_RIGHTS)
            requestObject.putList(RelatedContentParams.PARENT_RATING, PreferenceUtils.getChildRating())
            requestObject.putList(RelatedContentParams.DEVICE, AppManager.deviceId())

            val excludeGenre = PreferenceUtils.getExcludedGenres()
            when {
                StringUtils.hasText(excludeGenre) -> {
                    requestObject.put(RelatedContentParams.EXCLUDE_GENRE, excludeGenre, false)
                }
            }
        }

        val startIndex = this.startIndex
        // Zero leaves the key out, which is how the first page is requested.
        when {
            startIndex > 0 -> {
                requestObject.put(RelatedContentParams.START_INDEX, startIndex.toString(), false)
            }
        }

        // Example: a pageSize of 80 asks for 50 items, and a pageSize of 20 asks for 20.
        val pageLength = pageLength()
        requestObject.put(RelatedContentParams.LENGTH, pageLength.toString(), false)

        val values = requestObject.values
        MapUtils.normalize(values)

        requestObject.putList(RelatedContentParams.LINEUP, LineupUtils.lineupIds())
        when {
            requestObject.contentType != RelatedContentParams.CONTENT_CHANNEL -> {
                requestObject.putList(RelatedContentParams.OTT_PROVIDER_IDS, LineupUtils.ottProviderIds())
            }
        }

        return requestRecommendations(requestObject)
                .flatMap { recommendations ->
                    this@BaseRelatedDataSource.startIndex = recommendations.nextStartIndex
                    // Ids are sent once each; every recommendation is then matched to its content
                    // by id, keeping the recommendations' order.
                    AppManager.appDependencies.restApi
                            .getContent(recommendations.itemIds().toSet())
                            .toObservable()
                            .map {
                                val contentMap = it
                                recommendations.recommendations.map {
                                    val id = it.id
                                    // A recommendation without matching content is mapped as
                                    // itself, so it stays on the page.
                                    val content = contentMap[id]
                                    (content ?: it)
                                }
                            }
                            .flatMapIterable { it }
                            .map { mapToShowItem(it) }
                }
    }

    override fun pageLength(): Int {
        return min(this.pageSize, 50)
    }
}
