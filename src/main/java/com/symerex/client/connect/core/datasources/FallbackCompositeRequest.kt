package com.symerex.client.connect.core.datasources

/**
 * Composite request for [FallbackDataSource].
 *
 * Holds both the primary and fallback requests.
 */
data class FallbackCompositeRequest(
    val originalRequest: Any?,
    val fallbackRequest: Any?
)
