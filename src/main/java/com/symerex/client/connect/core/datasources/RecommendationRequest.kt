package com.symerex.client.connect.core.datasources

/**
 * A request for recommended content (such as the most popular): the recommendation sources'
 * request, [RelatedContentParams], under the name the pages and tiles that build one use.
 */
typealias RecommendationRequest = RelatedContentParams
