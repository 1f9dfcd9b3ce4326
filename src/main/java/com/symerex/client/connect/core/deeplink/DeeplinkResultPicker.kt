package com.symerex.client.connect.core.deeplink

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * Picks the content that a deep link's search opens from the search results.
 */
interface DeeplinkResultPicker {

    /**
     * Returns the content to open from [contents], the results of [request], or null when none fits.
     */
    fun pickContent(contents: List<ContentData>, request: SearchRequest): ContentData?
}
