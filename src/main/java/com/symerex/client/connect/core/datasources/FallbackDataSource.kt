/*
 * Serves content from one of two sources and remembers which one it settled on. On the first fetch
 * after construction or reset() it takes the primary source when primaryFirst is set, else the
 * fallback. A primary stream that completes with no items is replaced by the fallback stream, and
 * that switch also updates currentSource and activeRequest. Later fetches reuse the chosen source
 * and the stored request. The paging queries delegate to currentSource, so they follow the switch.
 */
package com.symerex.client.connect.core.datasources

import io.reactivex.rxjava3.core.Observable

/**
 * Data source that reads from a primary source and falls back to a secondary
 * source only when the primary returns no content at all. When [primaryFirst] is not set,
 * the secondary source is used directly.
 */
open class FallbackDataSource(
    primarySource: BaseRelatedDataSource,
    fallbackSource: ContentDataSource<*>,
    private val primaryFirst: Boolean
) : ContentDataSource<FallbackCompositeRequest?>(primarySource.type, null) {

    /**
     * The unchecked casts let the untyped requests taken from the composite be passed to either
     * source.
     */
    @Suppress("UNCHECKED_CAST")
    private val primarySource: ContentDataSource<Any?> = primarySource as ContentDataSource<Any?>
    @Suppress("UNCHECKED_CAST")
    val fallbackSource: ContentDataSource<Any?> = fallbackSource as ContentDataSource<Any?>
    var currentSource: ContentDataSource<Any?> =
        if (primaryFirst) this.primarySource else this.fallbackSource
    /**
     * True until the first fetch after construction or reset(); only then is the source chosen
     * again.
     */
    private var pending = true

    /**
     * Request stored on the first fetch and passed again on every later page.
     */
    var activeRequest: Any? = null

    /**
     * Both sources get the size, so paging stays the same after a switch to the fallback.
     */
    override fun setPageSize(pageSize: Int) {
        primarySource.pageSize = pageSize
        fallbackSource.pageSize = pageSize
    }

    /**
     * Clearing pending makes the next fetch choose the source again and take a fresh request from
     * its argument.
     */
    override fun reset() {
        pending = true
        primarySource.reset()
        fallbackSource.reset()
    }

    override fun fetchContentData(request: FallbackCompositeRequest?): Observable<ContentData> {
        val composite = request
        val originalRequest = composite?.originalRequest
        val fallbackRequest = composite?.fallbackRequest
        // The request argument is read only here; later fetches ignore it and reuse activeRequest.
        if (pending) {
            pending = false
            currentSource = if (primaryFirst) {
                primarySource
            } else {
                fallbackSource
            }
            activeRequest = if (primaryFirst) originalRequest else fallbackRequest
            if (currentSource === primarySource) {
                return primarySource.getContentData(activeRequest)
                    .switchIfEmpty(
                        Observable.defer {
                            // Runs lazily, only when the primary completed empty. Example: the
                            // primary emits nothing, so hasMore() and isExhausted() now answer for
                            // the fallback.
                            currentSource = fallbackSource
                            activeRequest = fallbackRequest
                            fallbackSource.getContentData(fallbackRequest)
                        }
                    )
            }
        }
        // Every fetch after the first goes to the settled source.
        return currentSource.getContentData(activeRequest)
    }

    /** The request of both sources: the primary's and the fallback's, each made by its source. */
    override fun createRequest(): Any {
        return FallbackCompositeRequest(primarySource.createRequest(), fallbackSource.createRequest())
    }

    /**
     * Because the composite is a data class, two keys are equal only when both inner keys are
     * equal.
     */
    override fun getRequestKey(): Any {
        return FallbackCompositeRequest(
            primarySource.getRequestKey(),
            fallbackSource.getRequestKey()
        )
    }

    override fun hasMore(): Boolean {
        return currentSource.hasMore()
    }

    override fun isExhausted(): Boolean {
        return currentSource.isExhausted()
    }

    override fun isRefreshing(): Boolean {
        return currentSource.isRefreshing()
    }
}
