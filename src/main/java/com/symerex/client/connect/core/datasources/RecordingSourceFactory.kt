package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ClientUtils

/**
 * [FallbackDataSource] built from a related source and a fallback source.
 */
class RecordingSourceFactory(relatedSource: BaseRelatedDataSource, fallbackSource: ContentDataSource<*>) :
    FallbackDataSource(relatedSource, fallbackSource, ClientUtils.supportsEnhancedRecommendations())
