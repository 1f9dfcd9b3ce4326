/*
 * Loads all of a series' episodes in pages of 100: the first page gives the total count, then
 * every later page is fetched concurrently. The work is wrapped in a Single whose subscribing
 * thread blocks until all pages arrive, and the pages are returned in page order.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.ondemand.SearchRequest
import app.playback2.ContentGroup
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Supports grabbing all episodes even if they are on multiple pages
 */
class EpisodeProvider {
    /**
     * Serves only to build series requests and to supply the search source.
     */
    private val searchDataSource = EpisodeDataSource(ContentDataSource.Type.EPISODE_TAB)
    private val searchSource = searchDataSource.searchSource

    private fun buildSeriesRequest(seriesId: String): SearchRequest =
        searchDataSource.buildSeriesRequest(seriesId)

    /**
     * Loads the first page, then requests the remaining pages in parallel.
     * If the first page fails, only that response is returned.
     */
    private suspend fun loadAllEpisodesInParallel(seriesId: String): List<ContentGroup> = withContext(Dispatchers.IO) {
        val firstPageSeriesRequest = buildSeriesRequest(seriesId)
        val configuredPageSize = 100
        firstPageSeriesRequest.setPaging(0, configuredPageSize)
        val firstResponse = searchSource.search(firstPageSeriesRequest).blockingFirst()

        if (!firstResponse.isSuccessful) {
            return@withContext listOf(firstResponse)
        }

        val totalCount = firstResponse.totalCount

        // Example: a total of 250 gives start indexes 100 and 200; a total of 100 or less gives
        // none.
        val remainingPageRequests = (configuredPageSize until totalCount step configuredPageSize)
            .map { startIndex ->
                val request = buildSeriesRequest(seriesId)
                request.setPaging(startIndex, configuredPageSize)
                async {
                    searchSource.search(request).blockingFirst()
                }
            }

        val allResponse = mutableListOf<ContentGroup>()
        allResponse.add(firstResponse)
        // If any later page throws, awaitAll fails the whole load rather than returning part of
        // it.
        allResponse.addAll(remainingPageRequests.awaitAll())
        allResponse
    }

    fun loadAllEpisodesInParallelSingle(seriesId: String): Single<List<ContentGroup>> = Single.fromCallable {
        val allResponses = runBlocking {
            loadAllEpisodesInParallel(seriesId)
        }
        allResponses
    }
}
