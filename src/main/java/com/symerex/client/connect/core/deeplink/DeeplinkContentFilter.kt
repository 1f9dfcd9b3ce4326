package com.symerex.client.connect.core.deeplink

import app.velvolix.MultiCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * Opens, of a deep link's search results, the first the playback policy lets play (the restricted
 * checker in restricted mode, else the default one; app.velvolix.MultiCallback's test).
 */
class DeeplinkContentFilter : DeeplinkResultPicker {

    override fun pickContent(contents: List<ContentData>, request: SearchRequest): ContentData? {
        val playable = MultiCallback(this, 14)
        return contents.firstOrNull { playable.test(it) }
    }
}
